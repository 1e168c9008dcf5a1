/*
 * Enumerates the states a list footer can be in, each paired with the fixed text that getMessage
 * returns for display in that state.
 */
package com.ralsavio.platform.member.views.widgets.footer;

/**
 * 列表footer的状态
 */
public enum FooterStatus {

    NONE(""),

    LOADING("加载中..."),

    FULL("没有更多了"),

    NO_NETWORK("网络不可用"),

    EMPTY("暂无数据"),

    MORE("点击加载更多"),

    ERROR("加载失败,点击重试");

    private String message;

    FooterStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
