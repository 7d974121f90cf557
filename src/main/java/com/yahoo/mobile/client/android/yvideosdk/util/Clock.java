package com.yahoo.mobile.client.android.yvideosdk.util;

import android.os.SystemClock;

/**
 * A named clock that ticks every periodMs; now() reads it.
 */
public class Clock {

    private final String name;
    private final long periodMs;

    public Clock(String name, long periodMs) {
        this.name = name;
        this.periodMs = periodMs;
    }

    /**
     * Elapsed real time, rounded down to the last tick.
     */
    public long now() {
        long elapsed = SystemClock.elapsedRealtime();
        return elapsed - elapsed % periodMs;
    }
}
