/*
 * Declares asynchronous Retrofit calls for depositing money by quick payment and for withdrawing
 * it. generateOrderNumber posts a deposit amount and returns a RechargeOrder. Three createOrder
 * methods cover a new card, a bound card without a mobile, and a bound card. The create methods
 * each take a paymentRecordUuid, and resendSmsCode and verifySmsCode take the same
 * paymentRecordUuid and paymentChannelId pair. paymentResult reads a payment record by its uuid in
 * the path, and withdraw is a single form post with the amount, trade password and card uuid.
 */
package com.ralsavio.platform.member.network;

import com.ralsavio.platform.member.models.PaymentResult;
import com.ralsavio.platform.member.models.RechargeOrder;

import java.math.BigDecimal;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Every method that takes paymentChannelId takes it as a primitive int, so it is always sent, 0
 * included. createOrderWithOldCardUnbindMobile posts to the same path as createOrderWithNewCard,
 * but sends memberBankCardUuid in place of bankCode and bankCardNumber. The deposit amount is a
 * String, while withdraw takes a BigDecimal that Retrofit sends in its string form, so 100.50 goes
 * out as 100.50 with its scale kept.
 */
public interface FinanceApi {

    /**
     * 查询支付结果
     *
     * @param uuid
     * @param cb
     */
    @GET("/payment_records/{uuid}")
    void paymentResult(@Path("uuid") String uuid, Callback<PaymentResult> cb);

    /**
     * 充值生成流水号
     *
     * @param amount
     * @param cb
     */
    @POST("/accounts/member_account/deposit")
    @FormUrlEncoded
    void generateOrderNumber(@Field("amount") String amount, Callback<RechargeOrder> cb);

    /**
     * 创建支付订单（新银行卡）
     *
     * @param paymentRecordUuid
     * @param paymentChannelId
     * @param mobile
     * @param bankCode
     * @param bankAccount
     * @param cb
     */
    @POST("/payments/quick/create_order/with_new_card")
    @FormUrlEncoded
    void createOrderWithNewCard(@Field("paymentRecordUuid") String paymentRecordUuid,
                                @Field("paymentChannelId") int paymentChannelId,
                                @Field("mobile") String mobile,
                                @Field("bankCode") String bankCode,
                                @Field("bankCardNumber") String bankAccount,
                                Callback<String> cb);

    /**
     * 创建支付订单（已绑定银行卡，未绑定手机号）
     *
     * @param paymentRecordUuid
     * @param paymentChannelId
     * @param mobile
     * @param bankId
     * @param cb
     */
    @POST("/payments/quick/create_order/with_new_card")
    @FormUrlEncoded
    void createOrderWithOldCardUnbindMobile(@Field("paymentRecordUuid") String paymentRecordUuid,
                                            @Field("paymentChannelId") int paymentChannelId,
                                            @Field("mobile") String mobile,
                                            @Field("memberBankCardUuid") String bankId,
                                            Callback<String> cb);

    /**
     * 创建支付订单（已绑定银行卡）
     *
     * @param paymentRecordUuid
     * @param paymentChannelId
     * @param bankId
     * @param cb
     */
    @POST("/payments/quick/create_order/with_old_card")
    @FormUrlEncoded
    void createOrderWithOldCard(@Field("paymentRecordUuid") String paymentRecordUuid,
                                @Field("paymentChannelId") int paymentChannelId,
                                @Field("memberBankCardUuid") String bankId,
                                Callback<String> cb);

    /**
     * 快捷支付重新获取短信验证码
     *
     * @param paymentRecordUuid
     * @param paymentChannelId
     * @param cb
     */
    @POST("/payments/quick/resend_sms_code")
    @FormUrlEncoded
    void resendSmsCode(@Field("paymentRecordUuid") String paymentRecordUuid,
                       @Field("paymentChannelId") int paymentChannelId,
                       Callback<String> cb);

    /**
     * 验证充值中快捷支付订单
     *
     * @param paymentRecordUuid
     * @param paymentChannelId
     * @param smsCode
     * @param cb
     */
    @POST("/payments/quick/verify_sms_code")
    @FormUrlEncoded
    void verifySmsCode(@Field("paymentRecordUuid") String paymentRecordUuid,
                       @Field("paymentChannelId") int paymentChannelId,
                       @Field("smsCode") String smsCode,
                       Callback<String> cb);

    /**
     * 提现
     *
     * @param amount
     * @param tradePassword
     * @param bankCardId
     * @param cb
     */
    @POST("/accounts/member_account/withdraw")
    @FormUrlEncoded
    void withdraw(@Field("amount") BigDecimal amount,
                  @Field("tradePassword") String tradePassword,
                  @Field("memberBankCardUuid") String bankCardId,
                  Callback<String> cb);
}
