/*
 * Serializable data holder for one investment in a product, carrying product identity, amount,
 * yield, term, status, dates and profit values with plain getters and setters. No method validates
 * or derives anything; each getter returns its field as stored, so the String, BigDecimal, Integer
 * and Date fields can be null, while the float and boolean fields default to 0 and false. Java
 * serialization needs every field type to be serializable, and String, BigDecimal, Date, Integer
 * and the primitives all are, so a whole record can be written and read back.
 */
package com.ralsavio.platform.member.models.investment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 项目投资记录
 */

public class InvestmentRecord implements Serializable {

    /**
     * Identifier of this record itself, distinct from productUuid, which refers to the product
     * invested in.
     */
    private String uuid;
    private String productUuid;
    private String couponId;
    private String productName;
    private String productTypeName;
    private String productSerialNumber;
    private boolean novice;
    /**
     * Money is kept as BigDecimal to avoid binary rounding; it stays null until set.
     */
    private BigDecimal amount;
    /**
     * A float, unlike the money fields, so it defaults to 0 rather than null and holds only a
     * binary approximation of a decimal rate.
     */
    private float annualYield;
    /**
     * Boxed, so null means unset; the unit it is counted in is held separately in termUnitName.
     */
    private Integer term;
    private String termUnitName;
    private String statusName;
    private String productInterestModeName;
    private Date time;
    private Date originalTime;
    private Date nextReceiptTime;
    private BigDecimal profitAmount;
    private Date lastReceiptTime;
    /**
     * Primitive float, so an unset progress reads as 0, not null.
     */
    private float investmentProgress;
    private BigDecimal expectedProfitAmount;
    /**
     * statusId and statusName are set independently and nothing here keeps them in step.
     */
    private Integer statusId;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getProductUuid() {
        return productUuid;
    }

    public void setProductUuid(String productUuid) {
        this.productUuid = productUuid;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public String getProductSerialNumber() {
        return productSerialNumber;
    }

    public void setProductSerialNumber(String productSerialNumber) {
        this.productSerialNumber = productSerialNumber;
    }

    public boolean isNovice() {
        return novice;
    }

    public void setNovice(boolean novice) {
        this.novice = novice;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public float getAnnualYield() {
        return annualYield;
    }

    public void setAnnualYield(float annualYield) {
        this.annualYield = annualYield;
    }

    public Integer getTerm() {
        return term;
    }

    public void setTerm(Integer term) {
        this.term = term;
    }

    public String getTermUnitName() {
        return termUnitName;
    }

    public void setTermUnitName(String termUnitName) {
        this.termUnitName = termUnitName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getProductInterestModeName() {
        return productInterestModeName;
    }

    public void setProductInterestModeName(String productInterestModeName) {
        this.productInterestModeName = productInterestModeName;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that mutates it changes this record;
     * the same holds for every Date getter and setter here.
     */
    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Date getOriginalTime() {
        return originalTime;
    }

    public void setOriginalTime(Date originalTime) {
        this.originalTime = originalTime;
    }

    public Date getNextReceiptTime() {
        return nextReceiptTime;
    }

    public void setNextReceiptTime(Date nextReceiptTime) {
        this.nextReceiptTime = nextReceiptTime;
    }

    public BigDecimal getProfitAmount() {
        return profitAmount;
    }

    public void setProfitAmount(BigDecimal profitAmount) {
        this.profitAmount = profitAmount;
    }

    public Date getLastReceiptTime() {
        return lastReceiptTime;
    }

    public void setLastReceiptTime(Date lastReceiptTime) {
        this.lastReceiptTime = lastReceiptTime;
    }

    public float getInvestmentProgress() {
        return investmentProgress;
    }

    public void setInvestmentProgress(float investmentProgress) {
        this.investmentProgress = investmentProgress;
    }

    public BigDecimal getExpectedProfitAmount() {
        return expectedProfitAmount;
    }

    public void setExpectedProfitAmount(BigDecimal expectedProfitAmount) {
        this.expectedProfitAmount = expectedProfitAmount;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }
}
