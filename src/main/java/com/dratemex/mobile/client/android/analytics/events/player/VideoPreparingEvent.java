/*
 * Marks the start of video preparation with its start time and whether playback is autoplay, both
 * fixed at construction. Collectors receive it through the VideoPreparingEvent overload. With no
 * toString override, logging shows only the base class's session summary.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

public class VideoPreparingEvent extends TelemetryEvent {
    private long preparingStartTime;
    private boolean isAutoplay;

    public VideoPreparingEvent(long preparingStartTime, boolean isAutoplay) {
        this.preparingStartTime = preparingStartTime;
        this.isAutoplay = isAutoplay;
    }


    @Override
    public String type() {
        return TelemetryEventType.VIDEO_PREPARING.toString();
    }

    public long getPreparingStartTime() {
        return preparingStartTime;
    }

    public boolean isAutoplay() {
        return isAutoplay;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }
}
