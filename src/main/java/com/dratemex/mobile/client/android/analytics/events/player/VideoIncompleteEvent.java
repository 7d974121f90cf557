/*
 * Marks playback ending before completion, holding the exit time in milliseconds given at
 * construction and exposing it through getPlaybackExitTimeMs. It reaches collectors through the
 * VideoIncompleteEvent overload. toString prints the exit time followed by the base session
 * summary.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

public class VideoIncompleteEvent extends TelemetryEvent {
    private long playbackExitTimeMs;

    public VideoIncompleteEvent(long playbackExitTimeMs) {
        this.playbackExitTimeMs = playbackExitTimeMs;
    }

    public long getPlaybackExitTimeMs() {
        return playbackExitTimeMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_INCOMPLETE.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "VideoIncompleteEvent{" +
                "playbackExitTimeMs=" + playbackExitTimeMs +
                " } " + super.toString();
    }
}
