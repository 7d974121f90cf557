package com.yahoo.mobile.client.android.yvideosdk;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;

/**
 * Receives a video together with the ads to play before or within it; null ads when there are
 * none.
 */
public interface VideoWithAdsCallback {
    void onSuccess(SapiMediaItem mediaItem, @Nullable VideoAdCallResponseContainer ads);
}
