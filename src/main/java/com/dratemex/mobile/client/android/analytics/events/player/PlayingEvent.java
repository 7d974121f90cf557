/*
 * A marker event with no fields, sent to the analytics collector while playback is running.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * Playback is running.
 */
public class PlayingEvent extends TelemetryEvent {
    public PlayingEvent() {
    }

    @Override
    public String type() {
        return TelemetryEventType.PLAYING.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "PlayingEvent{" + "" + "} " + super.toString();
    }
}
