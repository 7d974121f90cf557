/*
 * Carries a map of metadata output to collectors. The map is stored by reference, not copied, so
 * getMetaData returns the same instance, and later changes by the producer stay visible to
 * collectors.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import java.util.Map;

public class MetadataOutputEvent extends TelemetryEvent {
    Map<String, Object> data;
    public MetadataOutputEvent(Map<String, Object> data) {
        this.data = data;
    }

    @Override
    public String type() {
        return TelemetryEventType.METADATA_OUTPUT.toString();
    }

    public Map<String, Object> getMetaData() {
        return data;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "MetadataOutputEvent{" +
                "data=" + data +
                '}';
    }

}
