package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * Marks a change of the extra common parameters sent with every event.
 */
public class ExtraCommonParamsEvent extends TelemetryEvent {
    public ExtraCommonParamsEvent() {
    }

    @Override
    public String type() {
        return TelemetryEventType.EXTRA_COMMON_PARAMS.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "ExtraCommonParamsEvent{" + "" + "} " + super.toString();
    }
}
