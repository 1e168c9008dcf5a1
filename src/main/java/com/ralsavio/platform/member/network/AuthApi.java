package com.ralsavio.platform.member.network;

import com.ralsavio.platform.member.models.entities.LoginResult;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * Login sends the mobile number in the "username" field. Register sends two numbers: the first
 * parameter as "username" and the fourth as "mobile". MemberApi.resetPassword posts to the same
 * reset route with the same fields.
 */
public interface AuthApi {
    /**
     * 登陆
     *
     * @param mobile
     * @param password
     * @param cb
     */
    @POST("/members/login")
    @FormUrlEncoded
    void login(@Field("username") String mobile,
               @Field("password") String password,
               @Field("captcha") String captcha,
               Callback<LoginResult> cb);

    /**
     * 注册
     *
     * @param username
     * @param password
     * @param referrer
     * @param message  验证码
     * @param cb
     */
    @POST("/members/register")
    @FormUrlEncoded
    void register(@Field("username") String username,
                  @Field("password") String password,
                  @Field("referrer") String referrer,
                  @Field("mobile") String mobile,
                  @Field("smsCode") String message,
                  Callback<String> cb);

    /**
     * 重置登陆密码
     *
     * @param mobile   必填
     * @param password 必填
     * @param message  验证码 必填
     * @param cb
     */
    @POST("/members/reset_password")
    @FormUrlEncoded
    void resetLoginPassword(@Field("mobile") String mobile,
                            @Field("password") String password,
                            @Field("smsCode") String message,
                            Callback<String> cb);
    
    @GET("/members/logout")
    void logout(Callback<String> cb);
}
