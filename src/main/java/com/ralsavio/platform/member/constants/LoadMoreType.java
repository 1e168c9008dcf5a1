package com.ralsavio.platform.member.constants;

/**
 * 列表加载更多的方式: AUTO loads the next page when the list is scrolled to its end, CLICK when the
 * footer is tapped.
 */
public enum LoadMoreType {
    AUTO,
    CLICK
}
