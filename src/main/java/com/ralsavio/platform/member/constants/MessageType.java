package com.ralsavio.platform.member.constants;

/**
 * 消息类型; getType() is sent as the "typeId" query of MessageApi.ofType.
 */
public enum MessageType {
    ALL(0);

    private Integer type;

    MessageType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
