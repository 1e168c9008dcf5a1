/*
 * Notified by RestCreator when a request comes back with HTTP 401.
 */
package com.ralsavio.platform.member.network.rest;

public interface UnauthorizedHandler {
    void unauthorized();
}
