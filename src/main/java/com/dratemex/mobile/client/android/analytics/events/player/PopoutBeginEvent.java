/*
 * A marker event with no fields that tells the analytics collector the player has entered the
 * pop-out window.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The player moved into the pop-out window.
 */
public class PopoutBeginEvent extends TelemetryEvent {
    public PopoutBeginEvent() {
    }

    @Override
    public String type() {
        return TelemetryEventType.POPOUT_BEGIN.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "PopoutBeginEvent{" + "" + "} " + super.toString();
    }
}
