/*
 * Holds a member's account figures as BigDecimal amounts and is Serializable. The class computes
 * nothing: totalAmount is set directly rather than summed from the other fields. Every getter
 * returns the stored value, null included, except getMemberAccountBalance, which substitutes zero.
 */
package com.ralsavio.platform.member.models;

import java.io.Serializable;
import java.math.BigDecimal;

public class Account implements Serializable {

    //投资账户
    private BigDecimal memberAccountBalance;
    //冻结资金
    private BigDecimal frozenAmount;
    //Xpress账户余额
    private BigDecimal xpressAccountBalance;
    //体验金
    private BigDecimal experienceAccountBalance;
    //可收金额
    private BigDecimal receivableAmount;
    //应收利息
    private BigDecimal receivableInterestAmount;
    //利润收益
    private BigDecimal profitAmount;
    //优惠券收益
    private BigDecimal redEnvelopeAmount;
    //总金额
    private BigDecimal totalAmount;


    /**
     * Returns whatever setTotalAmount stored, or null; it does not add up the balances below.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * For an unset balance, each call creates a fresh zero with scale 0. Against an amount like
     * 0.00, equals gives false, so compare with compareTo. Callers can treat this balance as
     * non-null, unlike the other getters.
     */
    public BigDecimal getMemberAccountBalance() {
        return memberAccountBalance == null ? new BigDecimal("0") : memberAccountBalance;
    }

    public void setMemberAccountBalance(BigDecimal memberAccountBalance) {
        this.memberAccountBalance = memberAccountBalance;
    }

    /**
     * Returns null when unset, so arithmetic such as balance.add(getFrozenAmount()) throws unless
     * the caller checks first.
     */
    public BigDecimal getFrozenAmount() {
        return frozenAmount;
    }

    public void setFrozenAmount(BigDecimal frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    public BigDecimal getXpressAccountBalance() {
        return xpressAccountBalance;
    }

    public void setXpressAccountBalance(BigDecimal xpressAccountBalance) {
        this.xpressAccountBalance = xpressAccountBalance;
    }

    public BigDecimal getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public BigDecimal getReceivableInterestAmount() {
        return receivableInterestAmount;
    }

    public void setReceivableInterestAmount(BigDecimal receivableInterestAmount) {
        this.receivableInterestAmount = receivableInterestAmount;
    }

    public BigDecimal getProfitAmount() {
        return profitAmount;
    }

    public void setProfitAmount(BigDecimal profitAmount) {
        this.profitAmount = profitAmount;
    }

    public BigDecimal getRedEnvelopeAmount() {
        return redEnvelopeAmount;
    }

    public void setRedEnvelopeAmount(BigDecimal redEnvelopeAmount) {
        this.redEnvelopeAmount = redEnvelopeAmount;
    }

    public BigDecimal getExperienceAccountBalance() {
        return experienceAccountBalance;
    }

    public void setExperienceAccountBalance(BigDecimal experienceAccountBalance) {
        this.experienceAccountBalance = experienceAccountBalance;
    }
}
