/*
 * Carries one coupon's terms: a yield, an investment amount range, an expiry time and display text
 * for its type, products and terms. It only stores values. Nothing here checks that the minimum
 * stays below the maximum or that the coupon has not expired.
 */
package com.ralsavio.platform.member.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class Coupon implements Serializable {
    private Integer id; //优惠券ID
    /**
     * A primitive float, so an unset yield reads as 0 and cannot be told apart from a real zero.
     */
    private float annualYield;		//年化收益百分比
    private BigDecimal maxInvestmentAmount;		//单笔最高可投金额
    private BigDecimal minInvestmentAmount;		//使用起投金额
    private Date expiredTime;		//过期时间
    private String typeName;		//优惠券类别名称
    private String supportProductNames;		//支持投资的产品名称
    private String supportTerm;		//支持投资的期限

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public float getAnnualYield() {
        return annualYield;
    }

    public void setAnnualYield(float annualYield) {
        this.annualYield = annualYield;
    }

    public BigDecimal getMaxInvestmentAmount() {
        return maxInvestmentAmount;
    }

    public void setMaxInvestmentAmount(BigDecimal maxInvestmentAmount) {
        this.maxInvestmentAmount = maxInvestmentAmount;
    }

    public BigDecimal getMinInvestmentAmount() {
        return minInvestmentAmount;
    }

    public void setMinInvestmentAmount(BigDecimal minInvestmentAmount) {
        this.minInvestmentAmount = minInvestmentAmount;
    }

    /**
     * Returns the stored Date itself, so changing it through the returned reference changes this
     * coupon's expiry.
     */
    public Date getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(Date expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSupportProductNames() {
        return supportProductNames;
    }

    public void setSupportProductNames(String supportProductNames) {
        this.supportProductNames = supportProductNames;
    }

    public String getSupportTerm() {
        return supportTerm;
    }

    public void setSupportTerm(String supportTerm) {
        this.supportTerm = supportTerm;
    }
}
