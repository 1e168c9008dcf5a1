/*
 * Carries a transfer record in three groups: the source product and holding, coupon fields, and
 * the transfer product with its own amount, yield, type and deadline. It is a plain Serializable
 * holder, and no method derives one field from another. Yields and their percent forms, or minimum
 * and maximum transfer amounts, stay consistent only if whoever fills the object keeps them so.
 * Primitive float fields read 0 when unset, while the Integer, BigDecimal, String and Date fields
 * read null.
 */
package com.ralsavio.platform.member.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class Transfer implements Serializable {

    /**
     * uuid and originalUuid are separate fields with nothing linking them in this class.
     */
    private String uuid;//ID
    private String productUuid; //产品ID
    private String productName;//产品名称
    /**
     * Typed String here while transferProductTypeId is Integer, so copying a type ID between the
     * two groups needs a conversion.
     */
    private String productTypeId;//产品类型ID
    private String productTypeName;//产品类型
    private String productSerialNumber;//产品序号
    /**
     * Separate from annualYieldPercent below: setting one leaves the other unchanged, and as a
     * float it reads 0 when unset.
     */
    private float annualYield;//年化收益
    /**
     * term, remainTerm and termUnitId are boxed Integers, so unboxing any of them to int while
     * unset throws NullPointerException.
     */
    private Integer term;//期限
    private Integer remainTerm;//剩余期限
    private Integer termUnitId;//期限单位ID
    private String termUnitName;//期限单位
    private BigDecimal amount;//投资金额
    private Date nextReceiptTime;//下一收益时间
    private BigDecimal interestAmount;		//应收产品利息
    private BigDecimal actualInterestAmount;//实收利息
    /**
     * Nothing here checks that minTransferAmount is at most maxTransferAmount.
     */
    private BigDecimal minTransferAmount;		//最低转让金额
    private BigDecimal maxTransferAmount;		//最高转让金额
    /**
     * Unlike the Integer term fields, this period is a BigDecimal and can hold a fractional value.
     */
    private BigDecimal transferValidTerm;		//转让有效期
    /**
     * A float, so turning it into a BigDecimal for money arithmetic carries float rounding: 0.01f
     * widens to the double 0.009999999776482582.
     */
    private float transferFeeRate;				//转让手续费率

    /**
     * Integer so it can be null when unset, where a primitive int would read 0 instead.
     */
    private Integer couponId;//优惠券ID
    private BigDecimal couponProfitAmount;//优惠券收益
    /**
     * The coupon yield and its percent form are stored independently, just as annualYield and
     * annualYieldPercent are.
     */
    private float couponAnnualYeild;//年化收益
    private float couponAnnualYeildPercent;//年化收益百分比

    /**
     * The fields from here to transferProductAnnualYieldPercent describe the transfer product,
     * parallel to the source product fields above but holding their own values.
     */
    private String transferProductUuid; //转让产品ID
    private String transferProductName;//转让产品名称
    private float transferProductAnnualYield; //转让产品年化 %
    private BigDecimal transferProductAmount; //转让金额
    /**
     * Kept as String text; this class does not parse it.
     */
    private String transferProductRemainTimeSpan;//转让产品剩余时间

    private Integer transferProductTypeId;//转让产品类型ID
    private String transferProductTypeName;//转让产品类型
    private String transferProductSerialNumber;//转让产品序号
    private float transferProductAnnualYieldPercent;//转让产品年化百分比

    private float annualYieldPercent; //收益百分比

    /**
     * The Date fields are stored and handed out by reference, so a caller mutating a returned Date
     * changes this record.
     */
    private Date transferProductFinishedTime;//转让截止日期
    private Date time; 			//截止日期
    /**
     * originalTime and originalUuid have no logic attached in this class; they are stored and
     * returned as given.
     */
    private Date originalTime;
    private String originalUuid;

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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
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

    public float getAnnualYield() {
        return annualYield;
    }

    public void setAnnualYield(float annualYield) {
        this.annualYield = annualYield;
    }

    /**
     * Returns the boxed value, so int t = getTerm() throws NullPointerException when term was
     * never set.
     */
    public Integer getTerm() {
        return term;
    }

    public void setTerm(Integer term) {
        this.term = term;
    }

    public Integer getRemainTerm() {
        return remainTerm;
    }

    public void setRemainTerm(Integer remainTerm) {
        this.remainTerm = remainTerm;
    }

    public Integer getTermUnitId() {
        return termUnitId;
    }

    public void setTermUnitId(Integer termUnitId) {
        this.termUnitId = termUnitId;
    }

    public String getTermUnitName() {
        return termUnitName;
    }

    public void setTermUnitName(String termUnitName) {
        this.termUnitName = termUnitName;
    }

    /**
     * Null until set, so check before calling methods on the returned amount.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Date getNextReceiptTime() {
        return nextReceiptTime;
    }

    public void setNextReceiptTime(Date nextReceiptTime) {
        this.nextReceiptTime = nextReceiptTime;
    }

    public BigDecimal getInterestAmount() {
        return interestAmount;
    }

    public void setInterestAmount(BigDecimal interestAmount) {
        this.interestAmount = interestAmount;
    }

    public BigDecimal getActualInterestAmount() {
        return actualInterestAmount;
    }

    public void setActualInterestAmount(BigDecimal actualInterestAmount) {
        this.actualInterestAmount = actualInterestAmount;
    }

    public BigDecimal getMinTransferAmount() {
        return minTransferAmount;
    }

    public void setMinTransferAmount(BigDecimal minTransferAmount) {
        this.minTransferAmount = minTransferAmount;
    }

    public BigDecimal getMaxTransferAmount() {
        return maxTransferAmount;
    }

    public void setMaxTransferAmount(BigDecimal maxTransferAmount) {
        this.maxTransferAmount = maxTransferAmount;
    }

    public BigDecimal getTransferValidTerm() {
        return transferValidTerm;
    }

    public void setTransferValidTerm(BigDecimal transferValidTerm) {
        this.transferValidTerm = transferValidTerm;
    }

    public float getTransferFeeRate() {
        return transferFeeRate;
    }

    public void setTransferFeeRate(float transferFeeRate) {
        this.transferFeeRate = transferFeeRate;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public BigDecimal getCouponProfitAmount() {
        return couponProfitAmount;
    }

    public void setCouponProfitAmount(BigDecimal couponProfitAmount) {
        this.couponProfitAmount = couponProfitAmount;
    }

    /**
     * Reads 0 both for a coupon yield set to 0 and when no coupon fields were filled.
     */
    public float getCouponAnnualYeild() {
        return couponAnnualYeild;
    }

    public void setCouponAnnualYeild(float couponAnnualYeild) {
        this.couponAnnualYeild = couponAnnualYeild;
    }

    public float getCouponAnnualYeildPercent() {
        return couponAnnualYeildPercent;
    }

    public void setCouponAnnualYeildPercent(float couponAnnualYeildPercent) {
        this.couponAnnualYeildPercent = couponAnnualYeildPercent;
    }

    public float getAnnualYieldPercent() {
        return annualYieldPercent;
    }

    public void setAnnualYieldPercent(float annualYieldPercent) {
        this.annualYieldPercent = annualYieldPercent;
    }

    public String getTransferProductUuid() {
        return transferProductUuid;
    }

    public void setTransferProductUuid(String transferProductUuid) {
        this.transferProductUuid = transferProductUuid;
    }

    public String getTransferProductName() {
        return transferProductName;
    }

    public void setTransferProductName(String transferProductName) {
        this.transferProductName = transferProductName;
    }

    public float getTransferProductAnnualYield() {
        return transferProductAnnualYield;
    }

    public void setTransferProductAnnualYield(float transferProductAnnualYield) {
        this.transferProductAnnualYield = transferProductAnnualYield;
    }

    public BigDecimal getTransferProductAmount() {
        return transferProductAmount;
    }

    public void setTransferProductAmount(BigDecimal transferProductAmount) {
        this.transferProductAmount = transferProductAmount;
    }

    public String getTransferProductRemainTimeSpan() {
        return transferProductRemainTimeSpan;
    }

    public void setTransferProductRemainTimeSpan(String transferProductRemainTimeSpan) {
        this.transferProductRemainTimeSpan = transferProductRemainTimeSpan;
    }

    /**
     * Returns Integer, while getProductTypeId returns String.
     */
    public Integer getTransferProductTypeId() {
        return transferProductTypeId;
    }

    public void setTransferProductTypeId(Integer transferProductTypeId) {
        this.transferProductTypeId = transferProductTypeId;
    }

    public String getTransferProductTypeName() {
        return transferProductTypeName;
    }

    public void setTransferProductTypeName(String transferProductTypeName) {
        this.transferProductTypeName = transferProductTypeName;
    }

    public String getTransferProductSerialNumber() {
        return transferProductSerialNumber;
    }

    public void setTransferProductSerialNumber(String transferProductSerialNumber) {
        this.transferProductSerialNumber = transferProductSerialNumber;
    }

    public float getTransferProductAnnualYieldPercent() {
        return transferProductAnnualYieldPercent;
    }

    public void setTransferProductAnnualYieldPercent(float transferProductAnnualYieldPercent) {
        this.transferProductAnnualYieldPercent = transferProductAnnualYieldPercent;
    }

    /**
     * Returns the same Date object held in the field, not a copy.
     */
    public Date getTransferProductFinishedTime() {
        return transferProductFinishedTime;
    }

    public void setTransferProductFinishedTime(Date transferProductFinishedTime) {
        this.transferProductFinishedTime = transferProductFinishedTime;
    }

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

    public String getOriginalUuid() {
        return originalUuid;
    }

    /**
     * Stores the reference as given; passing null clears it.
     */
    public void setOriginalUuid(String originalUuid) {
        this.originalUuid = originalUuid;
    }
}
