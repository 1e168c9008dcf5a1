/*
 * Declares asynchronous Retrofit calls for reading products: the hot list, a paged and filtered
 * list, one product's details, and that product's paged investment records.
 */
package com.ralsavio.platform.member.network;

import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.product.HotProduct;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.models.product.ProductInvestRecord;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * getList always sends page, since it is a primitive int, and adds each entry of the parameters
 * map as another query parameter, so filters can be chosen at run time. getInvestRecords puts the
 * product id in the path and the page in the query.
 */
public interface ProductApi {
    /**
     * 热门产品
     *
     * @param cb
     */
    @GET("/hot_products")
    void hotProducts(Callback<List<HotProduct>> cb);

    /**
     * 产品列表
     *
     * @param parameters
     * @param cb
     */
    @GET("/products/")
    void getList(@Query("page") int page, @QueryMap Map<String, String> parameters, Callback<Pagination<Product>> cb);

    /**
     * 产品详细
     *
     * @param id
     * @param cb
     */
    @GET("/products/{uuid}")
    void get(@Path("uuid") String id, Callback<Product> cb);

    /**
     * 投资记录
     *
     * @param id
     * @param page
     * @param cb
     */
    @GET("/products/{productItemId}/investments")
    void getInvestRecords(@Path("productItemId") String id,
                          @Query("page") int page,
                          Callback<Pagination<ProductInvestRecord>> cb);
}
