package com.yahoo.mobile.client.android.yvideosdk;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

/**
 * The kind of content a controller plays, as reported to instrumentation: "live" for a live
 * event, "vod" for a video on demand; unknown without a media item.
 */
final class YVideoContentType {
    static final String LIVE = "live";
    static final String VOD = "vod";
    private static final String TYPE_LIVE_EVENT = "liveEvent";

    private YVideoContentType() {
    }

    /**
     * @param maxPlayTimeSeconds the known duration; a live stream has none (0)
     */
    @Nullable
    static String resolve(@Nullable SapiMediaItem mediaItem, long maxPlayTimeSeconds, String experienceName) {
        if (mediaItem == null) {
            return null;
        }
        if (TYPE_LIVE_EVENT.equals(mediaItem.getType())) {
            return LIVE;
        }
        return VOD;
    }
}
