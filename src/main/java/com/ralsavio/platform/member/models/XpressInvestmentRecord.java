/*
 * One transaction of the 随鑫宝 account: its type id, amount, the balance shown with it and its time.
 */
package com.ralsavio.platform.member.models;

import java.math.BigDecimal;
import java.util.Date;

/*随鑫宝交易记录*/
public class XpressInvestmentRecord {
    /**
     * A primitive int, so a missing type reads as 0 and cannot be told apart from a real type 0.
     */
    private int typeId; //类型, see XpressAccountRecordType
    private BigDecimal amount; //金额
    private BigDecimal accountBalance; //余额
    private Date time; //时间

    public int getTypeId() {
        return typeId;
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
}
