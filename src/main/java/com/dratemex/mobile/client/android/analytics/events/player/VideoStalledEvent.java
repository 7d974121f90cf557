package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * Event reporting that the player appears to be stalling.
 */

public class VideoStalledEvent extends TelemetryEvent {

    /**
     * All three values are fixed at construction; the class has no setters.
     */
    private long videoTimeoutMs;
    private long currentPlayTimeMs;
    private long timeAfterStallStartMs;

    public VideoStalledEvent(final long videoTimeoutMs,
                             final long currentPlayTimeMs,
                             final long timeAfterStallStartMs) {
        this.videoTimeoutMs = videoTimeoutMs;
        this.currentPlayTimeMs = currentPlayTimeMs;
        this.timeAfterStallStartMs = timeAfterStallStartMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_STALLED.toString();
    }

    /**
     * @return the video timeout for the stall event in milliseconds
     */
    public long getVideoTimeoutMs() { return videoTimeoutMs; }

    /**
     * @return the current known play time of the video in milliseconds
     */
    public long getCurrentPlayTimeMs() {
        return currentPlayTimeMs;
    }

    /**
     * @return the time since the stall started in milliseconds
     */
    public long getTimeAfterStallStartMs() {return timeAfterStallStartMs;}


    /**
     * Passing this makes overload resolution use the static type VideoStalledEvent, so the
     * collector receives its most specific overload for this class.
     */
    @Override
    public void processTelemetryEvent(AnalyticsCollector visitor) {
        visitor.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "VideoStalledEvent{" +
                "videoTimeoutMs=" + videoTimeoutMs +
                ", currentPlayTimeMs=" + currentPlayTimeMs +
                ", timeAfterStallStartMs=" + timeAfterStallStartMs + " } " + super.toString();
    }
}
