/*
 * Declares what a content provider offers for one media item: the full item, its recommendations
 * and live pings. The item and recommendation calls return a MediaItemRequest that the caller can
 * start and cancel, and they answer through a MediaItemResponseListener. Pings answer through a
 * PingResponseListener.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;

/**
 * Fetches the full data of a media item, its recommendations and its pings from the provider.
 */
public interface MediaItemDelegate {
    MediaItemRequest getMediaItem(VideoAPITelemetryListener telemetryListener, MediaItem mediaItem,
                                  MediaItemResponseListener listener);

    boolean isRecommendationSupported();

    MediaItemRequest getRecommendedMediaItems(VideoAPITelemetryListener telemetryListener, MediaItem mediaItem,
                                              MediaItemResponseListener listener, RecommendationsConfig config);

    void getPingInformation(long start, long end, MediaItem item, PingResponseListener listener);
}
