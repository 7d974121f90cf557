package com.dratemex.mobile.client.android.mediaitemprovider.api;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Fetches the ad breaks of a media item.
 */
public interface AdsDelegate {
    void getAdBreak(@NonNull MediaItem mediaItem, @NonNull AdBreakResponseListener listener);

    void cancel();
}
