package com.dratemex.mobile.client.android.analytics;

import java.util.UUID;

/**
 * Helpers shared by the telemetry sessions.
 */
public final class TelemetryUtil {

    private TelemetryUtil() {
    }

    /**
     * @return a new random id for a video session.
     */
    public static String generateVideoSessionGUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * @return a new random id for a player session.
     */
    public static String generatePlayerSessionGUID() {
        return UUID.randomUUID().toString();
    }
}
