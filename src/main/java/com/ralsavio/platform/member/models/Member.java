/*
 * The member's profile as kept in memory. fromLoginResult builds one by copying fields from a
 * LoginResult, and each field also has a setter, so single values can be changed after the login.
 */
package com.ralsavio.platform.member.models;

import com.ralsavio.platform.member.models.entities.LoginResult;

/*会员信息, as kept in MemberCache*/
public class Member {
    private String uuid;
    private String username; //用户名
    private String mobile; //手机号
    private String email; //邮箱
    private String name; //真实姓名
    private String idCardNumber; //身份证号
    private String tradePassword; //交易密码, non-empty once set

    /**
     * Copies the member fields that the login answer carries.
     */
    public static Member fromLoginResult(LoginResult result) {
        // Values are copied as they are, nulls included, so a field absent from the login answer
        // stays null here.
        Member member = new Member();
        member.setUuid(result.getUuid());
        member.setUsername(result.getUsername());
        member.setMobile(result.getMobile());
        member.setEmail(result.getEmail());
        member.setName(result.getName());
        member.setIdCardNumber(result.getIdCardNumber());
        member.setTradePassword(result.getTradePassword());
        return member;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public String getTradePassword() {
        return tradePassword;
    }

    public void setTradePassword(String tradePassword) {
        this.tradePassword = tradePassword;
    }
}
