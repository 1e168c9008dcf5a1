package com.ralsavio.platform.member.constants;

/**
 * 短信验证码类型; getId() is sent as the "typeId" field.
 */
public enum SmsType {
    CAPTCHA("0"),
    BIND_MOBILE("1"),
    CHANGE_MOBILE("2"),
    RESET_LOGIN_PASSWORD("3"),
    RESET_TRADE_PASSWORD("4");

    private String id;

    SmsType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
