/*
 * Checks how RestError turns a failed Retrofit call into a type and a user message. The helper
 * builds an HTTP error whose body, if any, JsonConverter parses as ErrorResponse. A message in
 * that body takes precedence. Otherwise each status, network failure or conversion failure maps to
 * its own fixed text.
 */
package com.ralsavio.platform.member.network.rest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedByteArray;

import static org.junit.Assert.assertEquals;

/**
 * The text a user sees for a failed call: the server's message when its error body has one, else the default
 * of the HTTP status or of the failure kind.
 */
@RunWith(RobolectricTestRunner.class)
public class RestErrorTest {

    private static RetrofitError http(int status, String body) {
        // A null body stands for a response with no body at all, which differs from the empty
        // string used for the 502 case.
        TypedByteArray typed = body == null ? null
                : new TypedByteArray("application/json", body.getBytes(StandardCharsets.UTF_8));
        Response response = new Response("http://x/y", status, "reason", Collections.<Header>emptyList(), typed);
        return RetrofitError.httpError("http://x/y", response, new JsonConverter(), ErrorResponse.class);
    }

    @Test
    public void serverMessageWinsOverTheStatusDefault() {
        // The 400 status still sets BAD_REQUEST even though the body's message replaces the
        // default text.
        RestError error = RestError.from(http(400, "{\"message\":\"密码错误\",\"code\":1,\"status\":400}"));
        assertEquals(RestError.Type.BAD_REQUEST, error.getType());
        assertEquals("密码错误", error.getErrorMessage());
    }

    @Test
    public void eachStatusWithoutMessageGivesItsDefault() {
        assertEquals("请求有误", RestError.from(http(400, "{}")).getErrorMessage());
        assertEquals("认证过期，请重新登录", RestError.from(http(401, null)).getErrorMessage());
        // A body that is not JSON falls back to the status default instead of failing.
        assertEquals("暂无数据", RestError.from(http(404, "not json")).getErrorMessage());
        assertEquals("服务器端错误", RestError.from(http(502, "")).getErrorMessage());
        // A status with no mapping, such as 409, gives UNKNOWN_ERROR.
        assertEquals(RestError.Type.UNKNOWN_ERROR, RestError.from(http(409, null)).getType());
    }

    @Test
    public void networkAndConversionFailuresHaveTheirTexts() {
        assertEquals("网络异常", RestError.from(
                RetrofitError.networkError("http://x/y", new IOException("down"))).getErrorMessage());
        Response ok = new Response("http://x/y", 200, "OK", Collections.<Header>emptyList(), null);
        assertEquals("数据异常", RestError.from(RetrofitError.conversionError("http://x/y", ok,
                new JsonConverter(), Object.class, new ConversionException("bad"))).getErrorMessage());
        // A null error is accepted and reported as UNKNOWN_ERROR.
        assertEquals(RestError.Type.UNKNOWN_ERROR, RestError.from(null).getType());
    }
}
