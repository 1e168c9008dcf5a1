/*
 * Request interceptor that leaves every outgoing request unchanged; RestCreator uses it when no
 * interceptor is supplied.
 */
package com.ralsavio.platform.member.network.rest;

import retrofit.RequestInterceptor;

public class EmptyInterceptor implements RequestInterceptor {
    @Override
    public void intercept(RequestFacade request) {
        // do nothing
    }
}
