/*
 * Marks playback reaching completion at a given time in milliseconds and is dispatched to the
 * collector's VideoCompletedEvent overload. The time has no getter, so it appears only through
 * toString, which appends the base session summary.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

public class VideoCompletedEvent extends TelemetryEvent {
    private long completedTimeMs;

    public VideoCompletedEvent(long completedTimeMs) {
        this.completedTimeMs = completedTimeMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_COMPLETED.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "VideoCompletedEvent{" +
                "completedTimeMs=" + completedTimeMs +
                " } " + super.toString();
    }
}
