package com.ralsavio.platform.member.models;

import java.util.Date;

/*平台公告; one with a url opens as a web page*/
public class Notice {
    private String title; //标题
    private Date createTime; //发布时间
    private String url; //链接地址
    private String content; //内容 (HTML)

    public String getTitle() {
        return title;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
