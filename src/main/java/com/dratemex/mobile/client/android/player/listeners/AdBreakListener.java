package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.player.AdBreakInfo;

/**
 * Simple interface for objects interested in getting notified about video
 * ad breaks.
 */
public interface AdBreakListener {
    /**
     * Notification when an ad break is to be played.
     *
     * @param adBreakInfo Object containing metadata for the ad break.
     */
    void onAdBreak(AdBreakInfo adBreakInfo);

    /**
     * Notification when ad break metadata is available to be loaded.
     *
     * @param adBreakInfo Object containing metadata for an upcoming ad break.
     */
    void onAdBreakMetadataAvailable(AdBreakInfo adBreakInfo);
}
