/*
 * One scheduled repayment of an investment, with its principal, interest, total amount, due date
 * and status. couponProfit marks income that comes from an interest coupon.
 */
package com.ralsavio.platform.member.models;

import java.math.BigDecimal;
import java.util.Date;

/*回款计划*/
public class ReceiptPlan {
    private String productName; //产品名称
    private boolean couponProfit; //是否加息券收益
    private BigDecimal principalAmount; //本金
    private BigDecimal interestAmount; //利息
    /**
     * Arrives as its own value; nothing here checks that it equals principalAmount plus
     * interestAmount.
     */
    private BigDecimal amount; //回款金额
    private Date receiptTime; //回款日期
    /**
     * A boxed Integer that can be null, so unboxing it into an int throws a NullPointerException.
     */
    private Integer statusId; //状态

    public String getProductName() {
        return productName;
    }

    public boolean isCouponProfit() {
        return couponProfit;
    }

    public BigDecimal getPrincipalAmount() {
        return principalAmount;
    }

    /**
     * principalAmount is the only field with a setter, so it is the only value that can change
     * after the object is built.
     */
    public void setPrincipalAmount(BigDecimal principalAmount) {
        this.principalAmount = principalAmount;
    }

    public BigDecimal getInterestAmount() {
        return interestAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Date getReceiptTime() {
        return receiptTime;
    }

    public Integer getStatusId() {
        return statusId;
    }
}
