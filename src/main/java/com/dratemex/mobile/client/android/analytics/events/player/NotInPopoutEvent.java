/*
 * A marker event with no fields that tells the analytics collector the player has left the pop-out
 * window.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The player left the pop-out window.
 */
public class NotInPopoutEvent extends TelemetryEvent {
    public NotInPopoutEvent() {
    }

    @Override
    public String type() {
        return TelemetryEventType.NOT_IN_POPOUT.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "NotInPopoutEvent{" + "" + "} " + super.toString();
    }
}
