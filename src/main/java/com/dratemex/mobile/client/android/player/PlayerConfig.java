/*
 * Holds the player's settings as fields with defaults, most of them package-private so only code
 * in this package can change them. DEFAULT is one shared instance. equals and hashCode look only
 * at stallTimeoutMillis, so configs that differ in any other field compare equal.
 */
package com.dratemex.mobile.client.android.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Customizable player configuration. Default values provided by PlayerConfig.DEFAULT
 */
public final class PlayerConfig {
    /**
     * Shared and mutable from this package, so a change made to it is seen by every user of
     * DEFAULT.
     */
    public static final PlayerConfig DEFAULT = new PlayerConfig();
    /**
     * 30 * 1000 = 30000 ms, the time PlaybackStallMonitor waits on an unchanged position before
     * reporting a timeout.
     */
    long stallTimeoutMillis = 30 * 1000; // in millis

    List<Object> interceptors = new ArrayList<Object>();

    boolean bufferEnabled = true;
    boolean cacheEnabled = true;
    boolean retryEnabled = true;
    public boolean debugLogging = false;

    int minBufferMs = 100;
    float bufferFactor = 0.75f;

    int maxRetries = 30;
    int minRetryDelayMs = 5;
    int connectTimeoutMs = 15000;
    int readTimeoutMs = 30000;
    int writeTimeoutMs = 5000;

    int maxBufferMs = 100;
    int targetBufferBytes = 800000;
    int seekBufferMs = 8000;
    int backBufferMs = 25000;
    int playbackBufferMs = 15000;
    int rebufferMs = 25000;

    int threadCount = 2;
    int updateIntervalMs = 1000;

    String licenseUrl = "https://drm.example/wv";
    int livePauseTimeoutMs = 20000;
    public boolean allowCellular = false;

    /**
     * 20 * 1024 * 1024 = 20971520 bytes.
     */
    public int cacheSizeBytes = 20 * 1024 * 1024;
    public boolean crashReportingEnabled = false;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlayerConfig that = (PlayerConfig) o;

        return stallTimeoutMillis == that.stallTimeoutMillis;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // The long is widened to float before its bits are taken, so equal stallTimeoutMillis
        // values always give equal hashes, which keeps this consistent with equals.
        result = 31 * result + Float.floatToRawIntBits(stallTimeoutMillis);
        return result;
    }
}
