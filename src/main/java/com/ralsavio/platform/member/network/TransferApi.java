/*
 * Declares asynchronous Retrofit calls for transfers: investing in a transfer product by form
 * post, listing transfer records, and reading a product's receipt plans.
 */
package com.ralsavio.platform.member.network;

import com.ralsavio.platform.member.models.ReceiptPlan;
import com.ralsavio.platform.member.models.Transfer;
import com.ralsavio.platform.member.models.entities.Pagination;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TransferApi {

    @FormUrlEncoded
    @POST("/transfers/invest")
    void invest(@Field("productUuid") String uuid, @Field("amount") String amount, @Field("tradePassword") String tradePassword, Callback<Object> cb);

    /**
     * The transferType argument is sent as statusId. Both boxed filters are left out of the query
     * when null.
     */
    @GET("/transfers/records")
    void getTransfers(@Query("statusId") Integer transferType, @Query("page") Integer page, Callback<Pagination<Transfer>> cb);

    @GET("/transfers/products/{uuid}/receipt_plans")
    void receiptPlans(@Path("uuid") String uuid, Callback<List<ReceiptPlan>> cb);
}
