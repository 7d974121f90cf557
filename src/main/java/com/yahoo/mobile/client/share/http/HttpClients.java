/*
 * Creates OkHttp clients derived through newBuilder from one base client built lazily on first
 * use; create adds the given interceptors in list order.
 */
package com.yahoo.mobile.client.share.http;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpClients {

    private static OkHttpClient sBase = null;

    public static OkHttpClient.Builder newBuilder() {
        synchronized (HttpClients.class) {
            if (sBase == null) {
                sBase = new OkHttpClient();
            }
        }
        return sBase.newBuilder();
    }

    /**
     * A null list gives a client with no extra interceptors.
     */
    public static OkHttpClient create(List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = newBuilder();

        if (interceptors != null) {
            for (Interceptor i : interceptors) {
                builder.addInterceptor(i);
            }
        }

        return builder.build();
    }

}
