/*
 * Declares asynchronous Retrofit calls for the member's investments: paged records, statistics,
 * revoking one investment, its receipt plans, creating a new one with a trade password and coupon,
 * and listing the coupons valid for a product and amount.
 */
package com.ralsavio.platform.member.network;

import com.ralsavio.platform.member.models.Coupon;
import com.ralsavio.platform.member.models.ReceiptPlan;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.investment.InvestmentOverview;
import com.ralsavio.platform.member.models.investment.InvestmentRecord;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * getInvestments takes productTypeId first and statusId second. Each of its three arguments is a
 * boxed Integer, and a null one is left out of the query, so null for all three sends no filter
 * and no page. revoke and receiptPlans address one investment by the uuid in the path.
 */
public interface InvestmentApi {

    /**
     * 投资记录分页
     *
     * @param statusId
     * @param productTypeId
     * @param page
     * @param cb
     */
    @GET("/investments")
    void getInvestments(@Query("productTypeId") Integer productTypeId,
                        @Query("statusId") Integer statusId,
                        @Query("page") Integer page,
                        Callback<Pagination<InvestmentRecord>> cb);

    /**
     * 投资统计
     *
     * @param cb
     */
    @GET("/investments/statistics")
    void overview(Callback<List<InvestmentOverview>> cb);

    /**
     * 撤销投资
     *
     * @param id
     * @param cb
     */
    @PUT("/investments/{uuid}/revoke")
    void revoke(@Path("uuid") String id, Callback<String> cb);

    /**
     * 回款计划
     *
     * @param id
     * @param cb
     */
    @GET("/investments/{uuid}/receipt_plans")
    void receiptPlans(@Path("uuid") String id, Callback<Pagination<ReceiptPlan>> cb);

    /**
     * 创建投资
     *
     * @param productUuid
     * @param amount
     * @param tradePassword
     * @param couponId
     * @param cb
     */
    @FormUrlEncoded
    @POST("/investments")
    void create(@Field("productUuid") String productUuid, @Field("amount") String amount, @Field("tradePassword") String tradePassword, @Field("couponId") String couponId, Callback<String> cb);

    /**
     * 产品投资时有效的优惠券
     *
     * @param productUuid
     * @param amount
     * @param cb
     */
    @GET("/coupons/available")
    void availableCoupons(@Query("productUuid") String productUuid, @Query("investmentAmount") String amount, Callback<List<Coupon>> cb);
}
