package com.ralsavio.platform.member.models.entities;

/**
 * The answer to a login: the session (uuid and token) and the member fields that
 * Member.fromLoginResult copies into MemberCache.
 */
public class LoginResult {
    private String uuid; //会员uuid
    private String token; //认证令牌
    private String username;
    private String mobile;
    private String email;
    private String name;
    private String idCardNumber;
    private String tradePassword;

    public String getUuid() {
        return uuid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getTradePassword() {
        return tradePassword;
    }
}
