package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.util.DisplayUtils;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.util.SapiMediaItemUtils;

import java.util.List;

/**
 * Works in two steps. First it fetches recommendations for the item, then a second request fetches
 * the item together with the recommended ids. The caller's response listener is called only by
 * that second request.
 */
class RecommendedMediaItemProvider extends BaseMediaItemProvider {
    private static final String TAG = "f";
    /**
     * Default(recommended) start position to use in the distribution
     * request query parameter.
     */
    private static int DEFAULT_START = 0;
    /**
     * Default(recommended) number of items to request in the
     * distribution data query parameter.
     */
    private static int DEFAULT_COUNT = 20;
    /**
     * This is replaced on every createRequest call, so it holds only the listener of the latest
     * request.
     */
    private RecommendationListener recommendationListener;
    private int start;
    private int count;

    /**
     * Instantiates a new Recommended media item provider.
     *
     * @param item             the {@link com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem}
     *                         for which more information is available from the fetch source.
     * @param start            the position in the distribution list to start choosing recommended items from
     * @param count            the number of recommended items to request
     */
    public RecommendedMediaItemProvider(final SapiMediaItem item,
                                        @Nullable VideoAPITelemetryListener listener,
                                        @NonNull MediaItemResponseListener responseListener,
                                        int start,
                                        int count) {
        super(item, listener, responseListener);
        this.start = start;
        this.count = count;
    }

    /**
     * Uses start 0 and count 20.
     */
    public RecommendedMediaItemProvider(SapiMediaItem mediaItem, VideoAPITelemetryListener videoAPITelemetryListener, MediaItemResponseListener mediaItemResponseListener) {
        this(mediaItem, videoAPITelemetryListener, mediaItemResponseListener, DEFAULT_START, DEFAULT_COUNT);
    }

    /**
     * Returns a fetch request to obtain data from the fetch source.
     */
    @Override
    public final SapiMediaItemRequest createRequest() {
        Log.d(TAG, "getMediaItemFetchRequest " + this);
        recommendationListener = new RecommendationListener();
        return SapiRequestFactory.createRecommendedItemsRequest(item,
                DisplayUtils.getDisplayWidth(Resources.getSystem()), listener, recommendationListener, start, count);
    }

    /**
     * Called when the recommendedRequest completes and list of recommended(distribution)
     * mediaItems are available
     */
    public final class RecommendationListener implements MediaItemResponseListener<SapiMediaItem> {
        @Override
        public final void onMediaItemsAvailable(List<SapiMediaItem> mediaItems) {
            // Any items that retainSuccessful leaves out are not part of the second request.
            SapiMediaItemUtils.retainSuccessful(mediaItems);

            // If nothing is left after filtering, no second request is made and the caller's
            // response listener is never called.
            if (!mediaItems.isEmpty()) {
                Log.d(TAG, "getSapiMediaItemFetchRequestWithRecommendedMediaItems " + RecommendedMediaItemProvider.this);
                // The second request is started here instead of being returned, so the caller
                // never holds a reference to it.
                SapiMediaItemRequest recommendationsRequest = SapiRequestFactory.createRequestWithRecommendations(item, mediaItems,
                        DisplayUtils.getDisplayWidth(Resources.getSystem()),
                        listener, responseListener);
                if (recommendationsRequest != null) {
                    recommendationsRequest.start();
                }
            }
        }
    }
}
