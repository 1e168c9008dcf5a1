/*
 * Declares asynchronous Retrofit calls for the member's profile and security settings: login and
 * trade passwords, identity and mobile verification, fund and referral records, and coupons. Most
 * are form posts answered with a plain String, while the record lists return paged models.
 */
package com.ralsavio.platform.member.network;

import com.ralsavio.platform.member.models.Coupon;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.models.MemberFundRecord;
import com.ralsavio.platform.member.models.ReferredRecord;
import com.ralsavio.platform.member.models.entities.Pagination;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface MemberApi {

    /**
     * 基本信息
     *
     * @param cb
     */
    @Deprecated
    @GET("/members/base_info")
    void baseInfo(Callback<Member> cb);

    /**
     * The old and new password travel together in one request.
     */
    @FormUrlEncoded
    @POST("/members/change_password")
    void changePassword(@Field("oldPassword") String oldPassword, @Field("password") String password, Callback<String> cb);

    @FormUrlEncoded
    @POST("/members/change_trade_password")
    void changeTradePassword(@Field("oldTradePassword") String oldPassword, @Field("tradePassword") String tradePassword, Callback<String> cb);

    /**
     * This call is not form-encoded: the map entries go into the URL query string of the POST, not
     * into a form body.
     */
    @POST("/members/verify")
    void verify(@QueryMap Map<String, String> parameters, Callback<String> cb);

    @FormUrlEncoded
    @POST("/members/verify_id_card")
    void verifyIdCard(@Field("number") String number, @Field("name") String name, Callback<String> cb);

    @FormUrlEncoded
    @POST("/members/bind_mobile")
    void bindMobile(@Field("mobile") String mobile, @Field("smsCode") String smsCode, Callback<String> cb);

    /**
     * Unlike changeTradePassword, only the new value is sent, with no old password.
     */
    @FormUrlEncoded
    @POST("/members/set_trade_password")
    void setTradePassword(@Field("tradePassword") String password, Callback<String> cb);

    /**
     * Resetting takes the mobile, the id card number and an SMS code instead of the old trade
     * password.
     */
    @FormUrlEncoded
    @POST("/members/reset_trade_password")
    void resetTradePassword(@Field("tradePassword") String password,
                            @Field("mobile") String mobile,
                            @Field("idCardNumber") String idCardNumber,
                            @Field("smsCode") String smsCode,
                            Callback<String> cb);

    /**
     * Same path and fields as AuthApi.resetLoginPassword.
     */
    @FormUrlEncoded
    @POST("/members/reset_password")
    void resetPassword(@Field("mobile") String mobile, @Field("password") String password, @Field("smsCode") String smsCode, Callback<String> cb);

    /**
     * 资金记录
     *
     * @param page
     * @param parameters
     * @param cb
     */
    @GET("/member_fund_records")
    void fundRecords(@Query("page") int page, @QueryMap Map<String, String> parameters, Callback<Pagination<MemberFundRecord>> cb);

    /**
     * 推广记录
     *
     * @param parameters
     * @param cb
     */
    @GET("/referrers")
    void referrers(@QueryMap Map<String, String> parameters, Callback<Pagination<ReferredRecord>> cb);

    /**
     * Both filters are boxed, so a null one is left out of the query. The path ends in a slash.
     */
    @GET("/coupons/")
    void coupons(@Query("statusId") Integer statusId,
                 @Query("page") Integer page,
                 Callback<Pagination<Coupon>> cb);

    /**
     * The password field carries the login password and is sent with the new mobile and its SMS
     * code.
     */
    @FormUrlEncoded
    @POST("/members/change_mobile")
    void changeMobile(@Field("mobile") String mobile,
                      @Field("password") String loginPassword,
                      @Field("smsCode") String verifyCode,
                      Callback<String> cb);
}
