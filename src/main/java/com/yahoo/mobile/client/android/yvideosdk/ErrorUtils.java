package com.yahoo.mobile.client.android.yvideosdk;

/**
 * Timing of automatic retries after a playback error.
 */
final class ErrorUtils {
    private ErrorUtils() {
    }

    /**
     * How long to wait before the next automatic retry: the base delay doubles with each retry
     * already made, up to the limit, counted from the last load start (time already passed since
     * then is taken off, never below 0).
     *
     * @param lastLoadStartMs elapsed-realtime of the last load start
     * @param retryCount      retries made so far
     * @param nowMs           elapsed-realtime now
     */
    static long calculateAutoRetryDelay(long lastLoadStartMs, int retryCount, long nowMs, long baseMs, long limitMs) {
        long delay = baseMs;
        for (int i = 0; i < retryCount && delay < limitMs; i++) {
            delay *= 2;
        }
        delay = Math.min(delay, limitMs);
        long elapsed = Math.max(0L, nowMs - lastLoadStartMs);
        return Math.max(0L, delay - elapsed);
    }
}
