package com.yahoo.mobile.client.android.yvideosdk.util;

import android.os.SystemClock;

/**
 * The clock that playback instrumentation measures with; an instance so tests can pass their own.
 */
public class TimeUtil {

    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Whole percent of the video watched, 0 to 100; 0 when the duration is unknown.
     */
    public static int getCurrentWatchedPercentage(long durationWatchedMs, long durationMs) {
        if (durationMs <= 0) {
            return 0;
        }
        return (int) Math.min(100L, Math.max(0L, durationWatchedMs * 100L / durationMs));
    }
}
