/*
 * Data holder for a product on sale, with plain getters and setters except for three getters that
 * substitute defaults. getAmount and getCompletedAmount return a new zero BigDecimal when their
 * field is null, so arithmetic on them does not throw; getRemainAmount and getMinInvestmentAmount
 * have no such default and can return null. getTermUnitName turns null into an empty string and
 * any unit containing 月 into 个月. Unlike InvestmentRecord, term here is a String and the class does
 * not implement Serializable.
 */
package com.ralsavio.platform.member.models.product;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 热销产品
 */

public class HotProduct {

    private String productUuid;
    private String name;
    private Integer typeId;
    private String typeName;
    private String serialNumber;
    private BigDecimal amount;
    private BigDecimal completedAmount;
    private BigDecimal remainAmount;
    /**
     * Primitive float, so an unset yield reads as 0.
     */
    private float annualYield;
    private BigDecimal minInvestmentAmount;
    private float investmentProgress;
    private Date publishedTime;
    /**
     * Kept as a String, with no parsing or range check.
     */
    private String term;
    private String interestStartModeName;
    private String termUnitName;

    public String getProductUuid() {
        return productUuid;
    }

    public void setProductUuid(String productUuid) {
        this.productUuid = productUuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public BigDecimal getAmount() {
        // The null default is applied only on read: after setAmount(null), getAmount() returns 0
        // while the field itself stays null, and each such call creates a new BigDecimal.
        return amount == null ? new BigDecimal("0") : amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getCompletedAmount() {
        // Same null-to-zero rule as getAmount.
        return completedAmount == null ? new BigDecimal("0") : completedAmount;
    }

    public void setCompletedAmount(BigDecimal completedAmount) {
        this.completedAmount = completedAmount;
    }

    public BigDecimal getRemainAmount() {
        // Returns null when unset, unlike amount, and is stored as given rather than computed from
        // amount minus completedAmount.
        return remainAmount;
    }

    public void setRemainAmount(BigDecimal remainAmount) {
        this.remainAmount = remainAmount;
    }

    public float getAnnualYield() {
        return annualYield;
    }

    public void setAnnualYield(float annualYield) {
        this.annualYield = annualYield;
    }

    public BigDecimal getMinInvestmentAmount() {
        return minInvestmentAmount;
    }

    public void setMinInvestmentAmount(BigDecimal minInvestmentAmount) {
        this.minInvestmentAmount = minInvestmentAmount;
    }

    public float getInvestmentProgress() {
        return investmentProgress;
    }

    public void setInvestmentProgress(float investmentProgress) {
        this.investmentProgress = investmentProgress;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    /**
     * Examples: "月" becomes "个月", "天" stays "天", null becomes ""; a name that merely contains 月
     * anywhere is replaced whole by 个月.
     */
    public String getTermUnitName() {
        // 展示为“个月”
        return termUnitName == null ? "" : termUnitName.contains("月") ? "个月" : termUnitName;
    }

    public void setTermUnitName(String termUnitName) {
        this.termUnitName = termUnitName;
    }

    public String getInterestStartModeName() {
        return interestStartModeName;
    }

    public void setInterestStartModeName(String interestStartModeName) {
        this.interestStartModeName = interestStartModeName;
    }

    public Date getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(Date publishedTime) {
        this.publishedTime = publishedTime;
    }
}
