package com.ralsavio.platform.member.events;

/**
 * 账户信息刷新事件
 */
public class AccountChangedEvent {
}
