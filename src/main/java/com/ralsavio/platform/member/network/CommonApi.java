/*
 * Declares asynchronous Retrofit calls shared across screens: messages and their counts, referral
 * records, notices, home-page activity pictures, SMS code sending and checking, and contract
 * viewing. Sending an SMS code comes in two forms. One posts only the mobile and typeId; the other
 * also sends a captcha in the body and its token in a Captcha-Token header. Several of these paths
 * also appear in MessageApi.
 */
package com.ralsavio.platform.member.network;

import com.ralsavio.platform.member.models.FocusPicture;
import com.ralsavio.platform.member.models.Message;
import com.ralsavio.platform.member.models.MessageStatistic;
import com.ralsavio.platform.member.models.Notice;
import com.ralsavio.platform.member.models.PromotionRecord;
import com.ralsavio.platform.member.models.entities.Pagination;

import java.io.InputStream;
import java.util.List;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface CommonApi {

    /**
     * 全部消息
     *
     * @param cb
     */
    @GET("/messages")
    void messagesOfAll(Callback<Pagination<Message>> cb);

    /**
     * A null type leaves the query out, which makes the request the same as messagesOfAll.
     */
    @GET("/messages")
    void messagesOfType(@Query("messageType") String type, Callback<Pagination<Message>> cb);

    @GET("/messages/statistic")
    void messagesStatistic(Callback<MessageStatistic> cb);

    /**
     * 推广记录
     *
     * @param cb
     */
    @GET("/referrers")
    void referrers(@Query("page") int page, Callback<Pagination<PromotionRecord>> cb);

    /**
     * 公告列表
     *
     * @param cb
     */
    @GET("/notices")
    void notices(Callback<Pagination<Notice>> cb);

    /**
     * 首页焦点图
     *
     * @param cb
     */
    @GET("/activities/available")
    void focusPictures(Callback<List<FocusPicture>> cb);

    /**
     * 发送短信验证码（无验证码）
     *
     * @param mobile 手机号
     * @param typeId 验证码类型
     * @param cb
     */
    @POST("/members/send_sms_code/without_captcha")
    @FormUrlEncoded
    void sendSmsCodeWithoutCaptcha(@Field("mobile") String mobile, @Field("typeId") String typeId, Callback<String> cb);

    /**
     * 发送短信验证码（有验证码）
     *
     * @param token   验证码令牌
     * @param captcha 验证码
     * @param mobile  手机号
     * @param typeId  验证码类型
     * @param cb
     */
    @POST("/members/send_sms_code/with_captcha")
    @FormUrlEncoded
    void sendSmsCodeWithCaptcha(@Header("Captcha-Token") String token,
                                @Field("captcha") String captcha,
                                @Field("mobile") String mobile,
                                @Field("typeId") String typeId,
                                Callback<String> cb);

    /**
     * Takes the same mobile and type id as the send methods, together with the code that was
     * received.
     */
    @POST("/members/verify_sms_code")
    @FormUrlEncoded
    void verifySmsCode(@Field("mobile") String mobile, @Field("smsCode") String code, @Field("typeId") String type, Callback<String> callback);

    /**
     * Same path as MessageApi.delete.
     */
    @DELETE("/messages/{messageId}")
    void deleteMessage(@Path("messageId") String uuid, Callback<String> cb);

    /**
     * Same path as MessageApi.read.
     */
    @PUT("/messages/{messageId}/set_readed")
    void setMessageReaded(@Path("messageId") String uuid, Callback<String> cb);

    /**
     * The type fills the path segment, while both uuids go as query parameters; a null uuid is
     * left out. The response is requested as an InputStream rather than a model type.
     */
    @GET("/contracts/view/{type}")
    void viewContract(@Path("type") String type, @Query("productUuid") String productUuid,
                      @Query("investmentUuid") String investmentUuid, Callback<InputStream> cb);
}
