/*
 * One investment made in a product: who invested, how much and when. memberUsername arrives
 * already masked, so it is shown as it is.
 */
package com.ralsavio.platform.member.models.product;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 产品投资记录
 */
public class ProductInvestRecord {
    private String memberUsername; //投资人 (masked by the server)
    private BigDecimal amount; //投资金额
    private Date time; //投资时间

    public String getMemberUsername() {
        return memberUsername;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Date getTime() {
        return time;
    }
}
