/*
 * Joins the telemetry listener and analytics collector interfaces. Its default onEvent calls
 * processTelemetryEvent on the event and passes this listener.
 */
package com.dratemex.mobile.client.android.omsdk;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

public interface OmTelemetryListener extends TelemetryListener, AnalyticsCollector {

    @Override
    default void onEvent(final TelemetryEvent event) {
        event.processTelemetryEvent(this);
    }
}
