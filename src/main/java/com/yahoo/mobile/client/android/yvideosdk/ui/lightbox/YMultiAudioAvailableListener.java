package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

/**
 * Told whether the current video offers more than one audio track.
 */
public interface YMultiAudioAvailableListener {
    void onMultiAudioEnabled(boolean enabled);
}
