package com.ralsavio.platform.member.models;

import java.math.BigDecimal;

/*充值支付结果*/
public class PaymentResult {
    public static final int STATUS_PROCESSING = 0; //处理中
    public static final int STATUS_SUCCESS = 1; //成功
    public static final int STATUS_FAILURE = 2; //失败

    private Integer statusId; //支付状态, one of the STATUS_ values
    private BigDecimal amount; //金额

    public Integer getStatusId() {
        return statusId;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
