/*
 * One row of the member's fund history: its type id, amount, the account balance shown with it,
 * its time and an HTML remark.
 */
package com.ralsavio.platform.member.models;

import java.math.BigDecimal;
import java.util.Date;

/*资金记录*/
public class MemberFundRecord {
    /**
     * Resolve through FundRecordType.valueOfId, which gives null for an id outside 0 to 17. A
     * missing value reads as 0, the default of a primitive int, which maps to ALL.
     */
    private int typeId; //类型, see FundRecordType
    private String typeName; //类型名称
    private BigDecimal amount; //金额
    private BigDecimal accountBalance; //余额
    private Date time; //时间
    private String remark; //备注 (HTML)

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getAccountBalance() {
        return accountBalance;
    }

    public Date getTime() {
        return time;
    }

    public String getRemark() {
        return remark;
    }
}
