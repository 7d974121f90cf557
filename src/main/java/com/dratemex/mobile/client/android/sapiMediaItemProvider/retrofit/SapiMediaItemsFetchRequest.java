/*
 * Fetches media items by URL. start() gets a call from the service using the URL and headers kept
 * by the base class and enqueues it with the base class's response listener, so the result is
 * delivered asynchronously. cancel() cancels the pending call and does nothing if start() was
 * never called.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.util.Log;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.Map;

import retrofit2.Call;

public class SapiMediaItemsFetchRequest extends SapiMediaItemRequest {

    private static final String TAG = SapiMediaItemsFetchRequest.class.getSimpleName();

    private SapiMediaItemService mSapiMediaItemService;
    /**
     * Holds the in-flight call, not a response; it is null before start().
     */
    private Call<SapiMediaItemResponse> sapiMediaItemResponse;

    public SapiMediaItemsFetchRequest(SapiMediaItemService sapiMediaItemService, final String url, final CallbackListener listener, final Map<String, String> networkHeaders) {
        super(url, listener, networkHeaders);
        this.mSapiMediaItemService = sapiMediaItemService;
    }

    @Override
    public void start() {
        Log.d(TAG, "SapiMediaItemFetchRequest " + getUrl() + " networkHeaders: " + networkHeaders);
        sapiMediaItemResponse = mSapiMediaItemService.getMediaItems(networkHeaders, getUrl());
        sapiMediaItemResponse.enqueue(getResponseListener());
    }

    @Override
    public void cancel() {
        if (sapiMediaItemResponse != null) {
            sapiMediaItemResponse.cancel();
        }
    }
}
