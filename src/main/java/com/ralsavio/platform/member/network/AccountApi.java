/*
 * Declares the Retrofit calls for the member's account data: overall statistics, cash balance, the
 * withdrawal limit for one bank card, the experience-fund balance and records, and the
 * xpress_account overview, paged records and redeem action. Every method is asynchronous: it
 * returns void and hands the parsed result or the error to its Callback. Only redeem writes; it
 * posts a form with the amount and the trade password.
 */
package com.ralsavio.platform.member.network;

import com.ralsavio.platform.member.models.Account;
import com.ralsavio.platform.member.models.AccountBalance;
import com.ralsavio.platform.member.models.ExperienceFund;
import com.ralsavio.platform.member.models.WithdrawLimit;
import com.ralsavio.platform.member.models.XpressInvestmentOverview;
import com.ralsavio.platform.member.models.XpressInvestmentRecord;
import com.ralsavio.platform.member.models.entities.Pagination;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit builds the implementation from these annotations, and each path is appended to whatever
 * endpoint URL the adapter was built with.
 */
public interface AccountApi {

    /**
     * No parameter identifies the member, so the only identity sent is whatever headers the
     * adapter adds, such as those from ApiManager's interceptor.
     */
    @GET("/accounts/statistic")
    void statistic(Callback<Account> cb);

    /**
     * 查询账户余额
     *
     * @param cb
     */
    @GET("/accounts/member_account")
    void balance(Callback<AccountBalance> cb);

    /**
     * 提现限额
     *
     * @param uuid bank card uuid
     * @param cb
     */
    @GET("/accounts/member_account/withdraw/limit")
    void withdrawLimit(@Query("memberBankCardUuid") String uuid, Callback<WithdrawLimit> cb);

    /**
     * 体验金余额
     *
     * @param cb
     */
    @GET("/accounts/experience_account")
    void experienceBalance(Callback<AccountBalance> cb);

    /**
     * 体验金分页
     *
     * @param cb
     */
    @GET("/accounts/experience_account/records")
    void experienceAccountRecords(Callback<Pagination<ExperienceFund>> cb);

    /**
     * XPress总赢存
     *
     * @param cb
     */
    @GET("/accounts/xpress_account")
    void xpressOverview(Callback<XpressInvestmentOverview> cb);

    /**
     * XPress投资记录
     *
     * @param cb
     */
    @GET("/accounts/xpress_account/records")
    void xpressRecords(@Query("page") Integer page, Callback<Pagination<XpressInvestmentRecord>> cb);

    /**
     * XPress赎回
     *
     * @param amount
     * @param tradePassword
     * @param cb
     */
    @FormUrlEncoded
    @POST("/accounts/xpress_account/redeem")
    void xpressRedeem(@Field("amount") String amount, @Field("tradePassword") String tradePassword, Callback<String> cb);
}
