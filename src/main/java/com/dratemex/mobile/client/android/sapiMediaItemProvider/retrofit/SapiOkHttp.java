/*
 * Holds one process-wide OkHttp client and Retrofit service for media item requests. init() builds
 * them once, under a lock, with the header interceptor, a 10 s connect timeout and a 30 s read
 * timeout; later calls keep the first config. getSapiService() and getClient() return null until
 * init() has run, and setLocation forwards to the interceptor, doing nothing before init().
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;

import com.google.gson.GsonBuilder;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;
import com.yahoo.mobile.client.share.http.HttpClients;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SapiOkHttp extends HttpClients {

    /**
     * All three statics are assigned only inside init(), so they stay null until it runs.
     */
    private static OkHttpClient client;
    private static SapiMediaItemService sapiService;
    private static SapiHttpInterceptor sapiHttpInterceptor;

    private static SapiOkHttp INSTANCE = new SapiOkHttp();

    public static SapiOkHttp getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(final SapiClientConfig config) {
        if (client == null) {
            List<Interceptor> interceptors = new ArrayList<>();
            sapiHttpInterceptor = new SapiHttpInterceptor(config);
            interceptors.add(sapiHttpInterceptor);
            client = HttpClients.create(interceptors).newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            // Retrofit refuses to build without a base URL. Callbacks are delivered on a cached
            // thread pool rather than the Android main thread, so callback code must hand any UI
            // work back itself.
            sapiService = new Retrofit.Builder().baseUrl("https://placeholder.com/")
                    .callbackExecutor(Executors.newCachedThreadPool())
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .client(client)
                    .build()
                    .create(SapiMediaItemService.class);
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    public static SapiMediaItemService getSapiService() {
        return sapiService;
    }

    public void setLocation(Location location) {
        if (sapiHttpInterceptor != null) {
            sapiHttpInterceptor.setLocation(location);
        }
    }
}
