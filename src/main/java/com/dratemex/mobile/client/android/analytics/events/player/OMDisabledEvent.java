/*
 * A marker event with no fields, sent to the analytics collector when open measurement is off for
 * the player.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * Open measurement was switched off for the player.
 */
public class OMDisabledEvent extends TelemetryEvent {
    public OMDisabledEvent() {
    }

    @Override
    public String type() {
        return TelemetryEventType.OM_DISABLED.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "OMDisabledEvent{" + "" + "} " + super.toString();
    }
}
