package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.player.NotificationHost;

/**
 * Counts the time that the video was watched, in steps of one second
 */
public final class PlaybackTimeTracker extends StallListener.StallListenerBroadcaster {
    /**
     * Milliseconds watched
     */
    public long watchedMs;
    private final NotificationHost player;

    /**
     * Constructor
     *
     * @param player the video player
     */
    public PlaybackTimeTracker(NotificationHost player) {
        this.player = player;
    }

    @Override
    public void onPlayTimeChanged(long mediaTimeMs, long durationMs) {
        // The parent broadcast runs first, so listeners are told whether or not time is counted.
        super.onPlayTimeChanged(mediaTimeMs, durationMs);
        // A fixed 1000 is added per qualifying tick, regardless of the real gap. Ticks below 1000
        // ms never count.
        if (mediaTimeMs >= 1000L && player.stateController.isPlaying()) {
            watchedMs += 1000L;
        }
    }
}
