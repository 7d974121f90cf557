/*
 * Splits the whole seconds left into hours, minutes and seconds. It renders them with a leading
 * minus, or returns each part alone for screen readers. Every method goes through
 * remainingSeconds.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import java.util.Locale;

/**
 * Time left in a video, as shown ("-1:02:03", "-4:05") and as spoken (each part on its own, null
 * when that part is not shown).
 */
public final class YTimeTextFormatter {

    private YTimeTextFormatter() {
    }

    private static long remainingSeconds(long currentMs, long durationMs) {
        // Clamped before dividing, so a position past the end gives 0. Division truncates, so 5999
        // ms left becomes 5 seconds.
        return Math.max(0L, durationMs - currentMs) / 1000L;
    }

    public static CharSequence formatTimeRemaining(long currentMs, long durationMs) {
        long left = remainingSeconds(currentMs, durationMs);
        long hours = left / 3600L;
        long minutes = left / 60L % 60L;
        long seconds = left % 60L;
        return hours > 0
                ? String.format(Locale.US, "-%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "-%d:%02d", minutes, seconds);
    }

    public static CharSequence getTimeRemainingForAccessibilityHours(long currentMs, long durationMs) {
        long hours = remainingSeconds(currentMs, durationMs) / 3600L;
        return hours > 0 ? String.valueOf(hours) : null;
    }

    public static CharSequence getTimeRemainingForAccessibilityForMinutes(long currentMs, long durationMs) {
        long left = remainingSeconds(currentMs, durationMs);
        // With 3725 s left this returns "2", not "62", because hours are spoken by their own
        // method.
        return left >= 60L ? String.valueOf(left / 60L % 60L) : null;
    }

    public static CharSequence getTimeRemainingForAccessibilityForSeconds(long currentMs, long durationMs) {
        return String.valueOf(remainingSeconds(currentMs, durationMs) % 60L);
    }
}
