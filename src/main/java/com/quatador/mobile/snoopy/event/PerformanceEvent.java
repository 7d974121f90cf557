/*
 * Builds the parameter map for a network performance event. create() is the only way to get an
 * instance. It seeds every request field with a neutral default (0 for counts and timings,
 * "unknown" for names and ids) plus ignoreSampling false, so each key is present even when the
 * caller sets none. The chainable setters then write retries, latency, size, network type and
 * extras under their RequestParams keys.
 */
package com.quatador.mobile.snoopy.event;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.quatador.mobile.analytics.AnalyticsConstants;
import com.yahoo.mobile.client.android.snoopy.util.TypeSafeMap;

import java.util.Map;

public final class PerformanceEvent extends TypeSafeMap {
    @NonNull
    public final PerformanceEvent setRetries(@IntRange(from = 0L, to = 10L) int retries) {
        put(AnalyticsConstants.RequestParams.numberOfRetries, retries);
        return this;
    }

    @NonNull
    public final PerformanceEvent setLatency(@IntRange(from = 0L) long millis) {
        // Written under the startInMillis key, the same key that create() seeds with 0.
        put(AnalyticsConstants.RequestParams.startInMillis, millis);
        return this;
    }

    @NonNull
    public final PerformanceEvent setSize(@IntRange(from = 0L) long bytes) {
        put(AnalyticsConstants.RequestParams.bytesReceived, bytes);
        return this;
    }

    @NonNull
    public final PerformanceEvent setName(@NonNull String networkType) {
        // Writes the networkType key, which create() seeds with "unknown".
        put(AnalyticsConstants.RequestParams.networkType, networkType);
        return this;
    }

    @NonNull
    public final PerformanceEvent setExtras(final Map<String, String> extras) {
        put(AnalyticsConstants.RequestParams.customParams, extras);
        return this;
    }

    @NonNull
    public static PerformanceEvent create() {
        final PerformanceEvent event = new PerformanceEvent();

        event.put(AnalyticsConstants.RequestParams.ignoreSampling, Boolean.FALSE);

        // Defaults go in through the setters where one exists, so a later caller override lands on
        // the same key.
        event.setSize(0L);
        event.put(AnalyticsConstants.RequestParams.bytesSent, 0L);
        event.put(AnalyticsConstants.RequestParams.connectMilliseconds, 0L);
        event.put(AnalyticsConstants.RequestParams.dnsResolutionMilliseconds, 0L);
        event.put(AnalyticsConstants.RequestParams.firstByteMilliseconds, 0L);
        event.setRetries(0);
        event.put(AnalyticsConstants.RequestParams.sslTimeMilliseconds, 0L);
        event.setLatency(0L);
        event.put(AnalyticsConstants.RequestParams.uploadMilliseconds, 0L);
        event.setName("unknown");
        event.put(AnalyticsConstants.RequestParams.requestId, "unknown");
        event.put(AnalyticsConstants.RequestParams.serverIp, "unknown");
        event.put(AnalyticsConstants.RequestParams.sessionId, "unknown");

        return event;
    }

    private PerformanceEvent() {
    }
}
