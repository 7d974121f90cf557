/*
 * An immutable event that holds the time the player was released and passes itself to the
 * analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The player was released (elapsed realtime in ms).
 */
public class PlayerReleasedEvent extends TelemetryEvent {
    private final long releasedTimeMs;

    public PlayerReleasedEvent(long releasedTimeMs) {
        this.releasedTimeMs = releasedTimeMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.PLAYER_RELEASED.toString();
    }

    public long getReleasedTimeMs() {
        return releasedTimeMs;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "PlayerReleasedEvent{" + "releasedTimeMs=" + releasedTimeMs + "} " + super.toString();
    }
}
