/*
 * A recharge order. Its uuid is the payment record used by the payment calls. It is Serializable,
 * so it can travel between screens, and mobile and bankCardUuid have setters so the paying card
 * can be filled in after the order is created.
 */
package com.ralsavio.platform.member.models;

import java.io.Serializable;
import java.math.BigDecimal;

/*充值订单; uuid is the paymentRecordUuid of the payment calls*/
public class RechargeOrder implements Serializable {
    private String uuid;
    /**
     * A primitive int, so a channel missing from the answer reads as 0 rather than null.
     */
    private int channelId; //支付渠道
    private BigDecimal amount; //充值金额
    private String paymentOrderNumber; //订单号
    private String mobile; //银行预留手机号
    private String bankCardUuid; //支付银行卡

    public String getUuid() {
        return uuid;
    }

    public int getChannelId() {
        return channelId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getPaymentOrderNumber() {
        return paymentOrderNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBankCardUuid() {
        return bankCardUuid;
    }

    public void setBankCardUuid(String bankCardUuid) {
        this.bankCardUuid = bankCardUuid;
    }
}
