/*
 * An immutable event that carries the width and height of the rendered video to the analytics
 * collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The size of the rendered video became known.
 */
public class PlayerSizeAvailableEvent extends TelemetryEvent {
    private final long width;
    private final long height;

    /**
     * Width and height are stored as given, so zero or negative values pass through unchanged.
     */
    public PlayerSizeAvailableEvent(long width, long height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String type() {
        return TelemetryEventType.PLAYER_SIZE_AVAILABLE.toString();
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "PlayerSizeAvailableEvent{" + "width=" + width + ", " + "height=" + height + "} " + super.toString();
    }
}
