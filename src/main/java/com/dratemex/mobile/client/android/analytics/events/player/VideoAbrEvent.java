/*
 * An immutable event that carries the name of the new adaptive bitrate selection to the analytics
 * collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The adaptive bitrate selection changed.
 */
public class VideoAbrEvent extends TelemetryEvent {
    private final String selectionName;

    /**
     * The name is kept as passed; a null name is allowed, and toString then prints "null".
     */
    public VideoAbrEvent(String selectionName) {
        this.selectionName = selectionName;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_ABR.toString();
    }

    public String getSelectionName() {
        return selectionName;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "VideoAbrEvent{" + "selectionName=" + selectionName + "} " + super.toString();
    }
}
