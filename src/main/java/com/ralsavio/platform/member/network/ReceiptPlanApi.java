/*
 * Declares asynchronous Retrofit calls for receipt plans: statistics and receipt days over a date
 * range, the plans for one date, and a projected schedule for an amount, yield and term.
 */
package com.ralsavio.platform.member.network;

import com.ralsavio.platform.member.models.ReceiptPlan;
import com.ralsavio.platform.member.models.ReceiptPlanStatistic;

import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Dates are passed as Strings, so their format is whatever the caller builds. calculate adds any
 * extra parameters from its map to the query.
 */
public interface ReceiptPlanApi {

    /**
     * 日历统计
     *
     * @param start
     * @param end
     * @param cb
     */
    @GET("/receipt_plans/statistic")
    void ofStatistic(@Query("startDate") String start, @Query("endDate") String end, Callback<ReceiptPlanStatistic> cb);

    /**
     * 回款计划
     *
     * @param date
     * @param cb
     */
    @GET("/receipt_plans")
    void ofDate(@Query("date") String date, Callback<List<ReceiptPlan>> cb);

    /**
     * Takes the same startDate and endDate pair as ofStatistic and returns the dates themselves.
     */
    @GET("/receipt_plans/receipt_days")
    void receiptDays(@Query("startDate") String start, @Query("endDate") String end, Callback<List<Date>> cb);

    /**
     * 计算回款计划参考
     *
     * @param amount
     * @param annualYield
     * @param term
     * @param termUnitId
     * @param parameters
     * @param cb
     */
    @GET("/receipt_plans/calculate")
    void calculate(@Query("amount") String amount,
                   @Query("annualYield") String annualYield,
                   @Query("term") Integer term,
                   @Query("termUnitId") Integer termUnitId,
                   @QueryMap Map<String, String> parameters,
                   Callback<List<ReceiptPlan>> cb);
}
