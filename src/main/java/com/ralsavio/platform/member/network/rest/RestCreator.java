/*
 * Builds Retrofit service proxies for one endpoint, lazily creating a single RestAdapter on the
 * first create call from the converter and interceptor given at construction (JSON and a no-op
 * interceptor by default). The creator is also the adapter's error handler: an HTTP 401 response
 * triggers the registered UnauthorizedHandler, and the original error is then passed on unchanged.
 * The handler is only consulted inside handleError, so it must be set before failures should be
 * reported.
 */
package com.ralsavio.platform.member.network.rest;

import java.lang.ref.WeakReference;

import retrofit.Endpoint;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.UrlConnectionClient;
import retrofit.client.Response;
import retrofit.converter.Converter;

public class RestCreator implements ErrorHandler {
    private RestAdapter mRestAdapter;

    private Converter converter;
    private RequestInterceptor interceptor;
    private Endpoint endpoint;
    /**
     * Weak, so the handler can be collected; a cleared reference silently skips the 401
     * notification.
     */
    private WeakReference<UnauthorizedHandler> mUnauthorizedHandler;

    public RestCreator(Endpoint endpoint) {
        this(endpoint, new JsonConverter(), new EmptyInterceptor());
    }

    public RestCreator(Endpoint endpoint, Converter converter) {
        this(endpoint, converter, new EmptyInterceptor());
    }

    public RestCreator(Endpoint endpoint, RequestInterceptor interceptor) {
        this(endpoint, new JsonConverter(), interceptor);
    }

    public RestCreator(Endpoint endpoint, Converter converter, RequestInterceptor interceptor) {
        this.endpoint = endpoint;
        this.converter = converter;
        this.interceptor = interceptor;
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        Response r = cause.getResponse();
        // Network failures carry no response, hence the null check before reading the status.
        if (r!= null && r.getStatus() == 401 && mUnauthorizedHandler != null && mUnauthorizedHandler.get() != null) {
            mUnauthorizedHandler.get().unauthorized();
        }
        return cause;
    }

    /**
     * A null handler is ignored, keeping any handler set earlier rather than clearing it.
     */
    public void setUnauthorizedHandler(UnauthorizedHandler handler) {
        if (handler != null)
            mUnauthorizedHandler = new WeakReference<>(handler);
    }

    public <T> T create(Class<T> service) {
        makeSureRestAdapterInstantiated();
        return mRestAdapter.create(service);
    }

    /**
     * Double-checked creation locked on the class object, so every RestCreator instance shares one
     * lock while building its own adapter.
     */
    private void makeSureRestAdapterInstantiated() {
        if (mRestAdapter == null) {
            synchronized (RestCreator.class) {
                if (mRestAdapter == null) {
                    RestAdapter.Builder builder = new RestAdapter.Builder();
                    // OkHttp refuses a PUT or POST without a body, which revoke and set_readed send.
                    builder.setEndpoint(endpoint)
                            .setClient(new UrlConnectionClient())
                            .setConverter(converter)
                            .setRequestInterceptor(interceptor);

                    builder.setLogLevel(RestAdapter.LogLevel.NONE);

                    // Registering this creator as error handler routes every failed request
                    // through handleError.
                    mRestAdapter = builder
                            .setErrorHandler(this)
                            .build();
                }
            }
        }
    }
}
