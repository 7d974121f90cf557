/*
 * Records a pause request as an immutable snapshot: the request time, plus the bitrate and bitrate
 * index in use at that moment. The snapshot goes to the analytics collector through
 * processTelemetryEvent.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * A pause was requested, with the bitrate playing at that moment.
 */
public class PauseRequestedEvent extends TelemetryEvent {
    private final long requestedTimeMs;
    private final long bitrate;
    /**
     * Kept exactly as given; nothing checks it against bitrate or against any range.
     */
    private final int bitrateIndex;

    public PauseRequestedEvent(long requestedTimeMs, long bitrate, int bitrateIndex) {
        this.requestedTimeMs = requestedTimeMs;
        this.bitrate = bitrate;
        this.bitrateIndex = bitrateIndex;
    }

    @Override
    public String type() {
        return TelemetryEventType.PAUSE_REQUESTED.toString();
    }

    public long getRequestedTimeMs() {
        return requestedTimeMs;
    }

    public long getBitrate() {
        return bitrate;
    }

    public int getBitrateIndex() {
        return bitrateIndex;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        // For (1000, 800000, 2) this gives "PauseRequestedEvent{requestedTimeMs=1000,
        // bitrate=800000, bitrateIndex=2} " followed by the TelemetryEvent text.
        return "PauseRequestedEvent{" + "requestedTimeMs=" + requestedTimeMs + ", " + "bitrate=" + bitrate + ", " + "bitrateIndex=" + bitrateIndex + "} " + super.toString();
    }
}
