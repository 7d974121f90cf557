/*
 * An immutable event that carries the position where a seek ended to the analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * A seek finished at the given position.
 */
public class SeekCompletedEvent extends TelemetryEvent {
    private final long positionMs;

    public SeekCompletedEvent(long positionMs) {
        this.positionMs = positionMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.SEEK_COMPLETED.toString();
    }

    public long getPositionMs() {
        return positionMs;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "SeekCompletedEvent{" + "positionMs=" + positionMs + "} " + super.toString();
    }
}
