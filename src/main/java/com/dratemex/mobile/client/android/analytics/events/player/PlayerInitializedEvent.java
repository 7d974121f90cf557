/*
 * An immutable event that holds the player's initialization time and passes itself to the
 * analytics collector for handling by its exact type.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The player was initialized (elapsed realtime in ms).
 */
public class PlayerInitializedEvent extends TelemetryEvent {
    private final long initializedTime;

    public PlayerInitializedEvent(long initializedTime) {
        this.initializedTime = initializedTime;
    }

    @Override
    public String type() {
        return TelemetryEventType.PLAYER_INITIALIZED.toString();
    }

    public long getInitializedTime() {
        return initializedTime;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "PlayerInitializedEvent{" + "initializedTime=" + initializedTime + "} " + super.toString();
    }
}
