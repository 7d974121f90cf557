/*
 * An immutable event that holds the time a player was requested and hands itself to the analytics
 * collector by its exact type.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * A player was requested (elapsed realtime in ms).
 */
public class PlayerRequestedEvent extends TelemetryEvent {
    private final long requestedTimeMs;

    public PlayerRequestedEvent(long requestedTimeMs) {
        this.requestedTimeMs = requestedTimeMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.PLAYER_REQUESTED.toString();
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
        return "PlayerRequestedEvent{" + "requestedTimeMs=" + requestedTimeMs + "} " + super.toString();
    }
}
