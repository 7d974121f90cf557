package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quatador.mobile.analytics.AnalyticsConstants;
import com.quatador.mobile.analytics.SnoopyTracker;
import com.quatador.mobile.snoopy.event.ApiEvent;
import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Sends telemetry events with the standard "p_" extras.
 */
final class TelemetryHelper {

    /**
     * volatile, so a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    static volatile TelemetryHelper instance;

    private TelemetryHelper() {

    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new TelemetryHelper();
        }
    }

    /**
     * The first null check skips the lock once the instance exists. createInstance checks again
     * under the lock, so only one instance is ever created.
     */
    public static TelemetryHelper getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * A non-null extras map is changed in place, so the caller's map keeps p_ver and p_os
     * afterwards, and any earlier values under those keys are replaced. A null map is swapped for
     * a new one.
     */
    static void sendStandardEvent(String topic, @Nullable Map<String, Object> extras) {
        ApiEvent apiEvent = ApiEvent.create();
        apiEvent.setUrl("p_android");

        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("p_ver", "7.2.1");
        extras.put("p_os", "p_android");
        apiEvent.setExtras(extras);
        SnoopyTracker.trackEventWithPriority(topic, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.UNCATEGORIZED, apiEvent);
    }

    // Sends about 5% of the events; the rate argument is not used.
    final void sendSampledEvent(String topic, @Nullable Map<String, Object> extras, int rate) {
        // get 5%
        if (5 > new Random().nextInt(100)) {
            // Runs when nextInt(100) returns 0 to 4, which is 5 of its 100 equally likely values.
            sendStandardEvent(topic, extras);
        }
    }

    /**
     * Always builds a fresh map, so an error event carries only these four p_ keys.
     */
    static void sendErrorEvent(String topic, int errorCode, String errorMessage) {

        ApiEvent apiEvent = ApiEvent.create();
        apiEvent.setUrl("p_android");

        Map<String, Object> extras = new HashMap<>();
        extras.put("p_ver", "7.2.1");
        extras.put("p_os", "p_android");
        extras.put("p_e_code", errorCode);
        extras.put("p_e_msg", errorMessage);

        apiEvent.setExtras(extras);
        SnoopyTracker.trackEventWithPriority(topic, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.UNCATEGORIZED, apiEvent);

    }

    /**
     * The text goes under p_e_msg, the same key sendErrorEvent uses, but no p_e_code is sent.
     */
    static void sendMessageEvent(String topic, String message) {
        ApiEvent apiEvent = ApiEvent.create();
        apiEvent.setUrl("p_android");

        Map<String, Object> extras = new HashMap<>();
        extras.put("p_ver", "7.2.1");
        extras.put("p_os", "p_android");
        extras.put("p_e_msg", message);
        apiEvent.setExtras(extras);

        SnoopyTracker.trackEventWithPriority(topic, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.UNCATEGORIZED, apiEvent);
    }


    /***************************************
     *  Helper methods to append info to extras
     ****************************************/

    // Returns the given extras, or a new map when they are null, with the origin added.
    static Map<String, Object> withOrigin(@Nullable Map<String, Object> extras, String origin) {
        Map<String, Object> result = extras == null ? new HashMap<>() : extras;

        result.put("p_e_origin", origin);

        return result;
    }

    static Map<String, Object> withType(@Nullable Map<String, Object> extras, String type) {
        if (extras == null) {
            extras = new HashMap<>();
        }

        extras.put("p_type", type);

        return extras;
    }

    // An empty path leaves the given extras untouched, even when they are null.
    static Map<String, Object> withPath(@Nullable Map<String, Object> extras, String path) {
        if (SharedStringUtils.isEmpty(path)) {
            return extras;
        }

        if (extras == null) {
            extras = new HashMap<>();
        }

        extras.put("p_path", Uri.parse(path).getPath());

        return extras;
    }

    // Returns the given extras, or a new map when they are null, with the locale added.
    static Map<String, Object> withLocale(@Nullable Map<String, Object> extras) {
        Map<String, Object> result = extras == null ? new HashMap<>() : extras;
        // Each part falls back on its own. Language "de" with country "DE" gives "de-DE", an empty
        // language becomes "en" and an empty country "US", so "fr" alone gives "fr-US".
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        result.put("p_locale",
                (TextUtils.isEmpty(language) ? Locale.ENGLISH.toString() : language)
                        + '-'
                        + (TextUtils.isEmpty(country) ? Locale.US.getCountry() : country));

        return result;
    }


}
