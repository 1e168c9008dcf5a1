/*
 * Builds and caches the REST clients for the member server and sets the headers every request
 * carries. getV1 asks getApi for the client stored under the version key. The first caller creates
 * a RestCreator with an EndpointV1 and an AuthenticationInterceptor, and later callers share that
 * instance through the static map. EndpointV1 resolves its URL through host, so the platform.host
 * system property redirects calls without code changes. The interceptor reads login state at
 * request time, so logging in or out takes effect without rebuilding the client.
 */
package com.ralsavio.platform.member.network;

import com.ralsavio.platform.member.network.rest.RestCreator;
import com.ralsavio.platform.member.utils.AuthUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Endpoint;
import retrofit.RequestInterceptor;

public class ApiManager {

    public static final String FUND_TEST = "http://server.member.fundtest.corp.example";

    public static final String TEST = "http://server.member.test.corp.example";
    
    public static final String HOST = "https://server.member.app.example";
    
    public static final String CUSTOM_IP = "http://10.1.20.58:9011";
    
    public static final String PUBLIC = "http://203.0.113.10:8081";

    /**
     * Same value as HOST.
     */
    public static final String PRODUCT_SERVER = "https://server.member.app.example";

    public static final String TEST_WAP = "http://m.test.corp.example";
    
    public static final String PRODUCT_WAP = "http://m.app.example";
    
    public static final String STATIC_HOST = "http://m.app.example";

    public static final String API_V1 = "api_v1.0";

    private static Map<String, RestCreator> mClientMap = new ConcurrentHashMap<>(3);

    /**
     * With the system property platform.host set (e.g. http://127.0.0.1:18080), replaces the
     * scheme and host of the url with it; unset, the url stays.
     */
    public static String host(String url) {
        String host = System.getProperty("platform.host");
        // The regex strips only a lowercase scheme plus everything up to the first slash. HOST has
        // no path, so with the property set the result is the property value alone.
        return host == null ? url : host + url.replaceFirst("^[a-z]+://[^/]*", "");
    }

    public static RestCreator getV1() {
        return getApi(API_V1, new EndpointV1());
    }

    private static RestCreator getApi(String type, Endpoint endpoint) {
        if (mClientMap.get(type) == null) {
            synchronized (ApiManager.class) {
                if (mClientMap.get(type) == null) {
                    // The endpoint argument is used only here, on first creation. A later call
                    // with the same type but a different endpoint still gets the cached client.
                    RestCreator client = new RestCreator(endpoint, new AuthenticationInterceptor());
                    mClientMap.put(type, client);
                }
            }
        }
        return mClientMap.get(type);
    }

    static class AuthenticationInterceptor implements RequestInterceptor {

        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("Client-Type", "4");
            // When logged out, only Client-Type is sent.
            if (AuthUtil.isLogin()) {
                request.addHeader("Member-Uuid", AuthUtil.getLoginUuid());
                request.addHeader("Member-Token", AuthUtil.getAuthToken());
            }
        }
    }

    static class EndpointV1 implements Endpoint {

        @Override
        public String getUrl() {
            return host(HOST);
        }

        @Override
        public String getName() {
            return "v1.0";
        }
    }
}
