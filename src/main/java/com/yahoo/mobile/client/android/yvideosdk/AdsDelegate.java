/*
 * Requests the ads of a media item. Every call takes the item and non-null ad call metadata.
 * Except for initAds, each request reports its outcome to a VideoWithAdsCallback.
 * AdsController.release calls destroy when a delegate was injected.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;

/**
 * Asks the ad server for the ads of a video: pre-roll, mid-roll and live mid-roll.
 */
public interface AdsDelegate {
    /**
     * Takes no callback, unlike the other requests, so its result reaches no VideoWithAdsCallback.
     */
    void initAds(SapiMediaItem sapiMediaItem, @NonNull VideoAdCallMetadata videoAdCallMetadata);

    void checkForAds(SapiMediaItem mediaItem, @NonNull VideoAdCallMetadata videoAdCallMetadata,
                     VideoWithAdsCallback videoWithAdsCallback);

    /**
     * playPosition is the playback position the mid-roll request is made for.
     */
    void getMidRollAd(SapiMediaItem mediaItem, int playPosition, @NonNull VideoAdCallMetadata videoAdCallMetadata,
                      VideoWithAdsCallback videoWithAdsCallback);

    /**
     * The time until the next mid-roll is a boxed Long, so it can be null.
     */
    void getBestLiveMidRollAd(SapiMediaItem mediaItem, Long liveTimeUntilNextMidRollAd,
                              @NonNull VideoAdCallMetadata videoAdCallMetadata, VideoWithAdsCallback videoWithAdsCallback);

    /**
     * The callback comes before the metadata here, in the reverse order of the other requests.
     */
    void cueLiveMidRollVideoAd(SapiMediaItem mediaItem, VideoWithAdsCallback videoWithAdsCallback,
                               @NonNull VideoAdCallMetadata videoAdCallMetadata, String videoId,
                               int midRollAdWaterfallNumber, String captureTime, int cueToAdStartTime);

    /** Cancels every ad request still running. */
    void destroy();
}
