/*
 * Callback for a related-videos request. A successful body is instrumented with its instrument
 * string, and its related-video list is checked for invalid items and then delivered as is. An
 * unsuccessful response is only reported to telemetry with no UUID, and the listener is not
 * called.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.RecommendedMediaItemResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecommendedMediaItemsCallbackListener extends CallbackListener<RecommendedMediaItemResponse> {
    @VisibleForTesting
    RecommendedMediaItemResponse mRecommendedMediaItemResponse;

    public RecommendedMediaItemsCallbackListener(SapiMediaItem sapiMediaItem,
                                                 VideoAPITelemetryListener videoAPITelemetryListener,
                                                 MediaItemResponseListener mediaItemResponseListener,
                                                 String url) {
        super(sapiMediaItem, videoAPITelemetryListener, mediaItemResponseListener, url);
    }

    @Override
    public void response(Call<RecommendedMediaItemResponse> call, Response<RecommendedMediaItemResponse> response) {
        super.response(call, response);
        if (response.isSuccessful()) {
            mRecommendedMediaItemResponse = response.body();
            // Telemetry carries no media item and is sent before the list is read.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(),
                    mRecommendedMediaItemResponse.getInstrumentString());

            List<SapiMediaItem> relatedVideosList = mRecommendedMediaItemResponse.getRelatedVideosList();
            // Items reported as invalid stay in the delivered list; a null list is delivered as
            // null.
            logInvalidSapiMediaItemsFromList(relatedVideosList);

            getMediaItemResponseListener().onMediaItemsAvailable(relatedVideosList);
        } else {
            // The status code and response length stored by super.response still go to telemetry.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }
}
