/*
 * An immutable event that holds the old and new bitrate of a change and passes itself to the
 * analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The playing bitrate changed.
 */
public class VideoBitrateChangedEvent extends TelemetryEvent {
    private final long previousBitrate;
    private final long newBitrate;

    /**
     * The two values are stored unchecked, so equal bitrates still make an event; a drop gives
     * newBitrate less than previousBitrate.
     */
    public VideoBitrateChangedEvent(long previousBitrate, long newBitrate) {
        this.previousBitrate = previousBitrate;
        this.newBitrate = newBitrate;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_BIT_RATE_CHANGED.toString();
    }

    public long getPreviousBitrate() {
        return previousBitrate;
    }

    public long getNewBitrate() {
        return newBitrate;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "VideoBitrateChangedEvent{" + "previousBitrate=" + previousBitrate + ", " + "newBitrate=" + newBitrate + "} " + super.toString();
    }
}
