/*
 * One bank card bound to the member, with its number, reserved mobile and deposit limits. Being
 * Serializable, it can be passed whole between screens.
 */
package com.ralsavio.platform.member.models;

import java.io.Serializable;
import java.math.BigDecimal;

/*会员银行卡*/
public class BankCard implements Serializable {
    private String uuid;
    private String bankCode; //银行代码, see Banks
    private String bankName; //银行名称
    private String number; //卡号
    private String mobile; //银行预留手机号, null when not bound
    /**
     * Compare an amount with these limits through compareTo, not equals, because equals also
     * compares scale: 100 and 100.00 are unequal under equals.
     */
    private BigDecimal singleDepositLimitAmount; //单笔充值限额
    private BigDecimal dayDepositLimitAmount; //单日充值限额

    public String getUuid() {
        return uuid;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getNumber() {
        return number;
    }

    public String getMobile() {
        return mobile;
    }

    public BigDecimal getSingleDepositLimitAmount() {
        return singleDepositLimitAmount;
    }

    public BigDecimal getDayDepositLimitAmount() {
        return dayDepositLimitAmount;
    }
}
