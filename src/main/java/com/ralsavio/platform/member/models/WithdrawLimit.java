/*
 * Holds a day limit, a per-withdrawal limit and today's withdrawn amount as BigDecimal values. It
 * does not compute the remaining allowance, so the caller derives it: a day limit of 5000 with
 * 1200 withdrawn leaves 3800.
 */
package com.ralsavio.platform.member.models;

import java.math.BigDecimal;

/*单日提现限额相关类*/
public class WithdrawLimit {
    private BigDecimal dayLimitAmount; //日限额
    private BigDecimal singleLimitAmount;       //单笔限额
    private BigDecimal todayWithdrawAmount;     //今日已提

    public BigDecimal getDayLimitAmount() {
        return dayLimitAmount;
    }

    public void setDayLimitAmount(BigDecimal dayLimitAmount) {
        this.dayLimitAmount = dayLimitAmount;
    }

    public BigDecimal getSingleLimitAmount() {
        return singleLimitAmount;
    }

    public void setSingleLimitAmount(BigDecimal singleLimitAmount) {
        this.singleLimitAmount = singleLimitAmount;
    }

    public BigDecimal getTodayWithdrawAmount() {
        return todayWithdrawAmount;
    }

    public void setTodayWithdrawAmount(BigDecimal todayWithdrawAmount) {
        this.todayWithdrawAmount = todayWithdrawAmount;
    }
}
