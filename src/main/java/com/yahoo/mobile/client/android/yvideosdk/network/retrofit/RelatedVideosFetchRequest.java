/*
 * Pairs a request URL with the related-videos listener that parses and delivers its answer.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import okhttp3.Callback;

/**
 * Fetches the videos related to a video or channel.
 */
public class RelatedVideosFetchRequest extends YVideoFetchRequest {
    private final SapiRelatedVideoCallbackListener callbackListener;

    public RelatedVideosFetchRequest(String url, SapiRelatedVideoCallbackListener callbackListener) {
        super(url);
        this.callbackListener = callbackListener;
    }

    @Override
    protected Callback getCallback() {
        // The same listener instance serves as the OkHttp callback each time start is called.
        return callbackListener;
    }
}
