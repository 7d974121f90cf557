/*
 * Routes a video's ad lookups to YVideoAdsUtil. Each method turns the caller's
 * VideoWithAdsCallback into an AdInfoAsyncTask.Callback, passes along the background handler given
 * at construction, and returns the task YVideoAdsUtil gives back. Results reach the caller through
 * onSuccess, with the media item and its ads, which may be null.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.yvideosdk.VideoWithAdsCallback;
import com.yahoo.mobile.client.android.yvideosdk.ads.AdInfoAsyncTask;
import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;

/**
 * The ad lookups of one video container: each starts an ad task through YVideoAdsUtil, timed on
 * the container's background handler, and hands the video with its ads to the caller's callback.
 */
public class AdsService {
    private final YVideoAdsUtil adsUtil;
    private final Handler backgroundHandler;

    public AdsService(YVideoAdsUtil adsUtil, Handler backgroundHandler) {
        this.adsUtil = adsUtil;
        this.backgroundHandler = backgroundHandler;
    }

    /**
     * Forwards mvidJson to adsUtil unchanged; no handler or callback is involved.
     */
    public void initAds(String mvidJson) {
        adsUtil.initAds(mvidJson);
    }

    public AdInfoAsyncTask getPreRollAd(SapiMediaItem mediaItem, @NonNull VideoAdCallMetadata metadata,
                                        VideoWithAdsCallback callback) {
        return adsUtil.getPreRollVideoAdInfoInBackground(toTaskCallback(callback), backgroundHandler, mediaItem, metadata);
    }

    public AdInfoAsyncTask getMidRollAd(SapiMediaItem mediaItem, int playPosition, @NonNull VideoAdCallMetadata metadata,
                                        VideoWithAdsCallback callback) {
        return adsUtil.getMidRollVideoAdInfoInBackground(toTaskCallback(callback), backgroundHandler, mediaItem,
                playPosition, metadata);
    }

    public AdInfoAsyncTask getLiveMidRollVideoAdInfoInBackground(@Nullable VideoWithAdsCallback callback,
                                                                 SapiMediaItem mediaItem,
                                                                 @NonNull VideoAdCallMetadata metadata) {
        // The callback is marked nullable and comes first here; a null one reaches adsUtil as a
        // null task callback.
        return adsUtil.getLiveMidRollVideoAdInfoInBackground(toTaskCallback(callback), backgroundHandler, mediaItem, metadata);
    }

    public AdInfoAsyncTask getBestLiveMidRollAd(SapiMediaItem mediaItem, Long liveTimeUntilNextMidRollAd,
                                                @NonNull VideoAdCallMetadata metadata, VideoWithAdsCallback callback) {
        // YVideoAdsUtil's methods differ in argument order (here the handler comes first and the
        // callback last). Each call follows its own method's order rather than the caller's.
        return adsUtil.getBestLiveMidRollVideoAdInfoInBackground(backgroundHandler, mediaItem,
                liveTimeUntilNextMidRollAd, metadata, toTaskCallback(callback));
    }

    public AdInfoAsyncTask cueLiveMidRollVideoAd(SapiMediaItem mediaItem, VideoWithAdsCallback callback,
                                                 @NonNull VideoAdCallMetadata metadata, String videoId,
                                                 int midRollAdWaterfallNumber, String captureTime, int cueToAdStartTime) {
        // videoId, the waterfall number, the capture time and the cue-to-start time are passed
        // through unchanged after the metadata.
        return adsUtil.cueLiveMidRollVideoAdInfoBackground(mediaItem, backgroundHandler, toTaskCallback(callback),
                metadata, videoId, midRollAdWaterfallNumber, captureTime, cueToAdStartTime);
    }

    @Nullable
    private static AdInfoAsyncTask.Callback toTaskCallback(@Nullable final VideoWithAdsCallback callback) {
        // A null callback yields a null task callback rather than a wrapper that would call
        // onSuccess on null.
        if (callback == null) {
            return null;
        }
        return new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfo(SapiMediaItem mediaItem, @Nullable VideoAdCallResponseContainer ads) {
                // The ads may be null and are handed on as they came, so the callback must handle
                // a lookup that found no ads.
                callback.onSuccess(mediaItem, ads);
            }
        };
    }
}
