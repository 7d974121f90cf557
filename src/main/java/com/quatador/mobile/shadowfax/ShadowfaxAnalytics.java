/*
 * Lazily created singleton that tags each analytics event with an "sdk_ver" extra and forwards it
 * to SnoopyTracker through AnalyticsReporter. track sends a standard, uncategorized event marked
 * unsuccessful, while trackWithDuration sends an API event whose success flag and message come
 * from the status code.
 */
package com.quatador.mobile.shadowfax;

import com.quatador.mobile.analytics.AnalyticsConstants;
import com.quatador.mobile.analytics.SnoopyTracker;
import com.quatador.mobile.snoopy.event.ApiEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

public final class ShadowfaxAnalytics {

    /**
     * volatile lets the unsynchronized null check in getInstance see a fully built instance once
     * createInstance has published it.
     */
    private static volatile ShadowfaxAnalytics instance;

    private ShadowfaxAnalytics() {

    }

    /**
     * Rechecks for null under the class lock, so concurrent first callers still create a single
     * instance.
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

    public final void track(@NonNull final String action, @Nullable Map<String, String> extras) {
        // A caller's map is modified in place by the put below; a null map is replaced with a new
        // one.
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("sdk_ver", "3.4.0");

        // Events from track carry the fixed url "shadowfax" and success false.
        ApiEvent event = ApiEvent.create()
                .setUrl("shadowfax")
                .setExtras(extras)
                .setSuccess(false);
        reporter.track(action, event);
    }

    public final void trackWithDuration(@NonNull final String action, @NonNull final String url, final long duration,
                                        final int statusCode, @Nullable final Map<String, String> extras) {

        // A null extras map is replaced with a new one; a caller's map gets sdk_ver in place.
        final Map<String, String> map = extras != null ? extras : new HashMap<String, String>();
        map.put("sdk_ver", "3.4.0");
        reporter.trackWithDuration(action, url, duration, statusCode, map);
    }

    static final class AnalyticsReporter {

        public static void track(@NonNull String action, @Nullable ApiEvent apiEvent) {
            SnoopyTracker.trackEventWithPriority(action,
                    AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.UNCATEGORIZED, apiEvent);
        }

        public static void trackWithDuration(@NonNull String action, @NonNull String url, long duration,
                                             int statusCode, @Nullable Map<String, String> extras) {
            // Success is true only for status 200; for example, 503 gives success false with
            // message "503". The final argument 100 is passed through to SnoopyTracker.
            SnoopyTracker.trackApiEvent(action, ApiEvent.create().setUrl(url).setDuration(duration)
                    .setSuccess(statusCode == 200).setMessage(String.valueOf(statusCode)).setExtras(extras), 100);
        }
    }
}
