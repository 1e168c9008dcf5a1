/*
 * Four named request actions, INIT, REFRESH, LOAD_MORE and UPDATE, with no behaviour of their own.
 */
package com.ralsavio.platform.member.network.rest;

public enum RestAction {
    INIT,
    REFRESH,
    LOAD_MORE,
    UPDATE;
}
