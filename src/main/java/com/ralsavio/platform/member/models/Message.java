package com.ralsavio.platform.member.models;

import java.io.Serializable;
import java.util.Date;

/*站内消息; a notice shown as a message has no id*/
public class Message implements Serializable {
    private String id; //消息ID, used by set_readed and delete
    private String title; //标题
    private Date time; //时间
    private String content; //内容 (HTML)

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
