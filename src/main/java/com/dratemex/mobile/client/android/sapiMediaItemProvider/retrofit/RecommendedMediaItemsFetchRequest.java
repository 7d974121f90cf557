/*
 * Fetches recommended media items. start() gets a call from the service using the URL and headers
 * held by the base class, then enqueues it with the base class's response listener, so the result
 * arrives asynchronously. cancel() stops that call and does nothing if start() has not yet run.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.util.Log;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.RecommendedMediaItemResponse;

import java.util.Map;

import retrofit2.Call;

public class RecommendedMediaItemsFetchRequest extends SapiMediaItemRequest {

    private static final String TAG = RecommendedMediaItemsFetchRequest.class.getSimpleName();

    private SapiMediaItemService sapiMediaItemService;
    /**
     * Null until start() runs, which is why cancel() checks for it first.
     */
    private Call<RecommendedMediaItemResponse> recommendedMediaItemsRequest;

    public RecommendedMediaItemsFetchRequest(final SapiMediaItemService sapiMediaItemService, final String url, final CallbackListener listener, final Map<String, String> networkHeaders) {
        super(url, listener, networkHeaders);
        this.sapiMediaItemService = sapiMediaItemService;
    }

    @Override
    public void start() {
        Log.d(TAG, "relatedvideofetchrequest " + getUrl() + " networkHeaders: " + networkHeaders);
        recommendedMediaItemsRequest = sapiMediaItemService.getRecommendedMediaItems(networkHeaders, getUrl());
        recommendedMediaItemsRequest.enqueue(getResponseListener());
    }

    @Override
    public void cancel() {
        if (recommendedMediaItemsRequest != null) {
            recommendedMediaItemsRequest.cancel();
        }
    }
}
