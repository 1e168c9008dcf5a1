/*
 * Declares asynchronous Retrofit calls for the member's message box: counts per category, paged
 * lists, and marking one message read or deleting it. Both list calls fix pageSize at 20 in the
 * URL, so callers page only by number; ofType filters on typeId.
 */
package com.ralsavio.platform.member.network;

import com.ralsavio.platform.member.models.Message;
import com.ralsavio.platform.member.models.MessageStatistic;
import com.ralsavio.platform.member.models.entities.Pagination;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface MessageApi {

    /**
     * 分类统计
     *
     * @param cb
     */
    @GET("/messages/statistic")
    void statistic(Callback<MessageStatistic> cb);

    /**
     * 全部消息
     *
     * @param page
     * @param cb
     */
    @GET("/messages?pageSize=20")
    void getAll(@Query("page") int page, Callback<Pagination<Message>> cb);

    /**
     * 分类消息
     *
     * @param type
     * @param page
     * @param cb
     */
    @GET("/messages?pageSize=20")
    void ofType(@Query("typeId") Integer type, @Query("page") int page, Callback<Pagination<Message>> cb);

    /**
     * Addresses one message by its uuid in the path, as delete below does.
     */
    @PUT("/messages/{uuid}/set_readed")
    void read(@Path("uuid") String id, Callback<String> cb);

    @DELETE("/messages/{uuid}")
    void delete(@Path("uuid") String id, Callback<String> cb);
}
