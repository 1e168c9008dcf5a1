/*
 * Pairs two BigDecimal totals with no logic between them. Either getter returns null until its
 * setter has been called, so callers must check before arithmetic.
 */
package com.ralsavio.platform.member.models;

import java.math.BigDecimal;

public class ReceiptPlanStatistic {
    private BigDecimal investmentAmount; //投资本金
    private BigDecimal receiptAmount;       //待收利息

    public BigDecimal getInvestmentAmount() {
        return investmentAmount;
    }

    public void setInvestmentAmount(BigDecimal investmentAmount) {
        this.investmentAmount = investmentAmount;
    }

    public BigDecimal getReceiptAmount() {
        return receiptAmount;
    }

    public void setReceiptAmount(BigDecimal receiptAmount) {
        this.receiptAmount = receiptAmount;
    }
}
