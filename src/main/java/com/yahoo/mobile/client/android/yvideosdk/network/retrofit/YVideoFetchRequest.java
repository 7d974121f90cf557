package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import androidx.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * A video metadata request: {@link #start()} sends it on the SDK's HTTP client and its callback
 * gets the answer; {@link #cancel()} drops it.
 */
public abstract class YVideoFetchRequest {
    private final String url;
    @Nullable
    private Call call;

    protected YVideoFetchRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    protected abstract Callback getCallback();

    public void start() {
        call = YVideoOkHttp.getClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(getCallback());
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
