/*
 * One member referred by the current member: the username and the time of registration.
 */
package com.ralsavio.platform.member.models;

import java.util.Date;

/*被推荐人记录*/
public class ReferredRecord {
    private String username; //用户名
    private Date createTime; //注册时间

    public String getUsername() {
        return username;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
