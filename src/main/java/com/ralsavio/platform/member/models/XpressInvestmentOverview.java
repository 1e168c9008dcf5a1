/*
 * Holds three BigDecimal figures for the Xpress account: balance, total profit and seven-day
 * profit. None is derived from another, and each getter returns null until its setter is called,
 * so sums must be null-checked.
 */
package com.ralsavio.platform.member.models;

import java.math.BigDecimal;

public class XpressInvestmentOverview {

    private BigDecimal balance; //余额
    private BigDecimal profitAmount; //总收益
    private BigDecimal sevenDaysProfitAmount; //七日收益

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getProfitAmount() {
        return profitAmount;
    }

    public void setProfitAmount(BigDecimal profitAmount) {
        this.profitAmount = profitAmount;
    }

    public BigDecimal getSevenDaysProfitAmount() {
        return sevenDaysProfitAmount;
    }

    public void setSevenDaysProfitAmount(BigDecimal sevenDaysProfitAmount) {
        this.sevenDaysProfitAmount = sevenDaysProfitAmount;
    }
}
