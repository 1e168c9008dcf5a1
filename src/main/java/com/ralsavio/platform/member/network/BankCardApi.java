/*
 * Declares asynchronous Retrofit calls for listing supported banks, and for reading, binding,
 * removing and choosing the default among the member's bank cards. Calls on a single card address
 * it by its id in the URL path.
 */
package com.ralsavio.platform.member.network;

import com.ralsavio.platform.member.models.Bank;
import com.ralsavio.platform.member.models.BankCard;

import java.util.List;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface BankCardApi {
    /**
     * 认证过的银行
     *
     * @param cb
     */
    @GET("/banks")
    void available(Callback<List<Bank>> cb);

    /**
     * Uses the same path as the no-argument overload. The int is always sent, so this method
     * cannot omit the filter.
     */
    @GET("/banks")
    void available(@Query("paymentChannelId") int paymentChannelId, Callback<List<Bank>> cb);

    /**
     * 获取绑定的银行卡
     *
     * @param cb
     */
    @GET("/member_bank_cards")
    void getMemberBankCards(Callback<List<BankCard>> cb);
    
    /**
     * The channel filter is fixed in the URL, so this method always sends paymentChannelId 1 and
     * takes no argument for it.
     */
    @GET("/member_bank_cards?paymentChannelId=1")
    void getMemberBankCardsForPayment(Callback<List<BankCard>> cb);
    
    /**
     * Same list endpoint, with the filter fixed at 0.
     */
    @GET("/member_bank_cards?paymentChannelId=0")
    void getMemberBankCardsForWithdraw(Callback<List<BankCard>> cb);

    /**
     * 绑定银行卡
     *
     * @param bankCode
     * @param number
     * @param callback
     */
    @POST("/member_bank_cards")
    @FormUrlEncoded
    void addMemberBankCard(@Field("bankCode") String bankCode, @Field("number") String number, Callback<BankCard> callback);

    /**
     * 删除银行卡绑定
     *
     * @param id
     * @param cb
     */
    @DELETE("/member_bank_cards/{bankCardId}")
    @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
    void deleteMemberBankCard(@Path("bankCardId") String id, Callback<String> cb);

    /**
     * 设置默认的银行卡绑定
     *
     * @param id
     * @param cb
     */
    @PUT("/member_bank_cards/{bankCardId}/set_default")
    void setDefaultBankCard(@Path("bankCardId") String id, Callback<String> cb);
}
