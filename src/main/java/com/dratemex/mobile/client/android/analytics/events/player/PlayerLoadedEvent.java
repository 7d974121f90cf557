/*
 * An immutable event that holds the time the player finished loading and hands itself to the
 * analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The player loaded its media (elapsed realtime in ms).
 */
public class PlayerLoadedEvent extends TelemetryEvent {
    private final long loadedTimeMs;

    public PlayerLoadedEvent(long loadedTimeMs) {
        this.loadedTimeMs = loadedTimeMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.PLAYER_LOADED.toString();
    }

    public long getLoadedTimeMs() {
        return loadedTimeMs;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "PlayerLoadedEvent{" + "loadedTimeMs=" + loadedTimeMs + "} " + super.toString();
    }
}
