package com.ralsavio.platform.member.models;

import java.util.Date;

/*推广记录: a member who registered with this member as referrer*/
public class PromotionRecord {
    private String username; //用户名
    private String name; //真实姓名
    private Date createTime; //注册时间
    private String couponGivenStatus; //加息券赠送状态: 未赠送, 已赠送 or --

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getCouponGivenStatus() {
        return couponGivenStatus;
    }
}
