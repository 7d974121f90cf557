/*
 * Pairs a request URL with the metadata listener that parses and delivers its answer.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import okhttp3.Callback;

/**
 * Fetches the metadata of videos by their UUIDs.
 */
public class VideosFetchRequest extends YVideoFetchRequest {
    private final SapiVideoCallbackListener callbackListener;

    public VideosFetchRequest(String url, SapiVideoCallbackListener callbackListener) {
        super(url);
        this.callbackListener = callbackListener;
    }

    @Override
    protected Callback getCallback() {
        // That listener, or one of its subclasses, receives the OkHttp result.
        return callbackListener;
    }
}
