/*
 * Hooks a RestCallback forwards to: the parsed body and raw response on success, or a RestError on
 * failure.
 */
package com.ralsavio.platform.member.network.rest;

import retrofit.client.Response;

public interface RestCallbackInterface<T> {
    void onSuccess(T data, Response response);
    void onFailure(RestError error);
}
