package com.yahoo.mobile.client.android.yvideosdk.util;

import java.util.UUID;

/**
 * Ids that tie instrumentation events together: one per player instance, one per video session.
 */
public final class YPlayerGuidGenerator {

    private YPlayerGuidGenerator() {
    }

    public static String generatePlayerInstanceGUID() {
        return UUID.randomUUID().toString();
    }

    public static String generateVideoSessionGUID() {
        return UUID.randomUUID().toString();
    }
}
