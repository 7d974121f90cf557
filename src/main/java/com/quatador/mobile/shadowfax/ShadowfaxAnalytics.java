package com.quatador.mobile.shadowfax;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

/**
 * A lazily created, process-wide singleton that forwards SDK events to AnalyticsReporter.
 */
public final class ShadowfaxAnalytics {

    private static volatile ShadowfaxAnalytics instance;

    private ShadowfaxAnalytics() {

    }

    /**
     * The volatile field plus this synchronized re-check ensure only one instance is created, even
     * when the first calls run concurrently.
     */
    private static synchronized void createInstance() {

        if (instance == null) {

            instance = new ShadowfaxAnalytics();
        }
    }

    public static ShadowfaxAnalytics getInstance() {

        if (instance == null) {

            createInstance();
        }

        return instance;
    }

    @VisibleForTesting
    final AnalyticsReporter reporter = new AnalyticsReporter();

    /**
     * A null extras map is replaced with a new one; a caller's map is modified in place.
     */
    public final void track(@NonNull final String action, @Nullable Map<String, String> extras) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        // The SDK version is hard-coded here and in trackWithDuration, so the two must change
        // together.
        extras.put("sdk_ver", "3.4.0");

        com.quatador.mobile.a.a.b_2 event = com.quatador.mobile.a.a.b_2.a()
                .a("shadowfax")
                .a(extras)
                .a(false);
        reporter.track(action, event);
    }

    public final void trackWithDuration(@NonNull final String action, @NonNull final String url, final long duration,
                                        final int statusCode, @Nullable final Map<String, String> extras) {

        // Adds sdk_ver to the caller's map in place.
        extras.put("sdk_ver", "3.4.0");
        reporter.trackWithDuration(action, url, duration, statusCode, extras);
    }

    static final class AnalyticsReporter {

        public static void track(@NonNull String action, @Nullable com.quatador.mobile.a.a.b_2 apiEvent) {
            com.quatador.mobile.a.e_2.a(action,
                    com.quatador.mobile.a.c_2.e_2.STANDARD, com.quatador.mobile.a.c_2.d_2.UNCATEGORIZED, apiEvent);
        }

        public static void trackWithDuration(@NonNull String action, @NonNull String url, long duration,
                                             int statusCode, @Nullable Map<String, String> extras) {
            com.quatador.mobile.a.e_2.a(action, url, duration, statusCode,
                    com.quatador.mobile.a.a.c_2.a().a(extras));
        }
    }
}
