package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The SDK's older HTTP client, shared by every player that streams through it.
 *
 * @deprecated SapiOkHttp holds the client the media item requests use.
 */
@Deprecated
public class YVideoOkHttp {

    private static final long TIMEOUT_SECONDS = 15;

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
