/*
 * Callback for a single media-item request. A successful body is expanded into items using the
 * requested item and the client config, invalid items are reported, and the list goes to the
 * listener. On an unsuccessful response the listener gets an empty list, and telemetry gets the
 * stored status with no UUID.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MediaItemCallbackListener extends CallbackListener<SapiMediaItemResponse> {
    @VisibleForTesting
    SapiMediaItemResponse mSapiMediaItemResponse;

    public MediaItemCallbackListener(SapiMediaItem sapiMediaItem, MediaItemResponseListener listener,
                                     VideoAPITelemetryListener videoApiTelemetryListener, String url) {
        super(sapiMediaItem, videoApiTelemetryListener, listener, url);
    }

    @Override
    public void response(Call<SapiMediaItemResponse> call, Response<SapiMediaItemResponse> response) {
        super.response(call, response);
        if (response.isSuccessful()) {
            mSapiMediaItemResponse = response.body();
            // getMediaItemList receives the item this request was made for, unlike the
            // recommendation variant, which passes null.
            List<SapiMediaItem> sapiMediaItemList = mSapiMediaItemResponse.getMediaItemList(getMediaItem(),
                    getConfig());
            logInvalidSapiMediaItemsFromList(sapiMediaItemList);
            if (sapiMediaItemList != null && !sapiMediaItemList.isEmpty()) {
                // Telemetry is tied to the first item only, and only when the list has at least
                // one. An empty or null list skips this call but is still delivered below.
                instrumentResponse(sapiMediaItemList.get(0), getLatency(), getStatusCode(),
                        getResponseLength(), mSapiMediaItemResponse.getInstrumentString());
            }
            getMediaItemResponseListener().onMediaItemsAvailable(sapiMediaItemList);
        } else {
            getMediaItemResponseListener().onMediaItemsAvailable(new ArrayList<SapiMediaItem>());
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }
}
