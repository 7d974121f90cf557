/*
 * An immutable event that holds the start and target positions of a seek request and hands itself
 * to the analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * A seek was requested from one position to another.
 */
public class SeekRequestedEvent extends TelemetryEvent {
    private final long fromMs;
    private final long toMs;

    /**
     * The order of the two positions is not checked, so a backward seek has toMs less than fromMs.
     */
    public SeekRequestedEvent(long fromMs, long toMs) {
        this.fromMs = fromMs;
        this.toMs = toMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.SEEK_REQUESTED.toString();
    }

    public long getFromMs() {
        return fromMs;
    }

    public long getToMs() {
        return toMs;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "SeekRequestedEvent{" + "fromMs=" + fromMs + ", " + "toMs=" + toMs + "} " + super.toString();
    }
}
