/*
 * An immutable event that holds the time the video was prepared and hands itself to the analytics
 * collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The video was prepared (elapsed realtime in ms).
 */
public class VideoPreparedEvent extends TelemetryEvent {
    private final long preparedTime;

    public VideoPreparedEvent(long preparedTime) {
        this.preparedTime = preparedTime;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_PREPARED.toString();
    }

    public long getPreparedTime() {
        return preparedTime;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "VideoPreparedEvent{" + "preparedTime=" + preparedTime + "} " + super.toString();
    }
}
