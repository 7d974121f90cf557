package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The ad SDK's HTTP calls (ad requests), made with the client handed to VideoAdsSDK, or a client
 * of its own until one is handed over.
 */
public class YHttpHandler {
    private static final YHttpHandler INSTANCE = new YHttpHandler();

    private OkHttpClient defaultClient;

    private YHttpHandler() {
    }

    public static YHttpHandler getInstance() {
        return INSTANCE;
    }

    private synchronized OkHttpClient client() {
        OkHttpClient client = VideoAdsSDK.getInstance().getOkHttpClient();
        if (client != null) {
            return client;
        }
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }

    private static Request request(String url, @Nullable Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Starts the request; the callback gets the answer on OkHttp's thread.
     */
    public Call asyncRequest(String url, @Nullable Map<String, String> headers, Callback callback) {
        Call call = client().newCall(request(url, headers));
        call.enqueue(callback);
        return call;
    }

    /**
     * Makes the request on this thread and returns the body, or null when the server answers with
     * an error status.
     */
    @Nullable
    public String syncRequest(String url, @Nullable Map<String, String> headers) throws IOException {
        try (Response response = client().newCall(request(url, headers)).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        }
    }
}
