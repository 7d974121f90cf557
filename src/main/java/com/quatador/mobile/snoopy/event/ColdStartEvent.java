/*
 * Builds the parameter map for a cold-start event. create() is the only way to get one, and it
 * seeds status "unknown" under the networkType key and ignoreSampling false. The chainable setters
 * then write the status and a nested extras map.
 */
package com.quatador.mobile.snoopy.event;

import androidx.annotation.NonNull;

import com.quatador.mobile.analytics.AnalyticsConstants;
import com.yahoo.mobile.client.android.snoopy.util.TypeSafeMap;

import java.util.Map;

public final class ColdStartEvent extends TypeSafeMap {
    @NonNull
    public final ColdStartEvent setStatus(final String status) {
        put(AnalyticsConstants.RequestParams.networkType, status);
        return this;
    }

    @NonNull
    public final ColdStartEvent setExtras(final Map<String, String> extras) {
        put(AnalyticsConstants.RequestParams.customParams, extras);
        return this;
    }

    @NonNull
    public static ColdStartEvent create() {
        final ColdStartEvent event = new ColdStartEvent().setStatus("unknown");

        event.put(AnalyticsConstants.RequestParams.ignoreSampling, Boolean.FALSE);

        return event;
    }

    private ColdStartEvent() {
    }
}
