/*
 * An immutable event that holds the time play was requested and hands itself to the analytics
 * collector, which picks a handler by this class.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * Play was requested (elapsed realtime in ms).
 */
public class PlayRequestedEvent extends TelemetryEvent {
    private final long requestedTimeMs;

    public PlayRequestedEvent(long requestedTimeMs) {
        this.requestedTimeMs = requestedTimeMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.PLAY_REQUESTED.toString();
    }

    public long getRequestedTimeMs() {
        return requestedTimeMs;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "PlayRequestedEvent{" + "requestedTimeMs=" + requestedTimeMs + "} " + super.toString();
    }
}
