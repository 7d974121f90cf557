/*
 * Carries two immutable pairs of sizes in pixels from one layout pass: the whole display and the
 * player's view. The collector receives the event through its own overload.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The player's container was laid out again: the display size and the view size in pixels.
 */
public class ContainerLayoutChangedEvent extends TelemetryEvent {
    /**
     * The display size comes from the display metrics and can differ from the view size below
     * whenever the player does not fill the screen.
     */
    private final int displayMetricsWidthPixels;
    private final int displayMetricsHeightPixels;
    private final int viewWidthPixels;
    private final int viewHeightPixels;

    public ContainerLayoutChangedEvent(int displayMetricsWidthPixels, int displayMetricsHeightPixels, int viewWidthPixels, int viewHeightPixels) {
        this.displayMetricsWidthPixels = displayMetricsWidthPixels;
        this.displayMetricsHeightPixels = displayMetricsHeightPixels;
        this.viewWidthPixels = viewWidthPixels;
        this.viewHeightPixels = viewHeightPixels;
    }

    @Override
    public String type() {
        return TelemetryEventType.CONTAINER_LAYOUT_CHANGED.toString();
    }

    public int getDisplayMetricsWidthPixels() {
        return displayMetricsWidthPixels;
    }

    public int getDisplayMetricsHeightPixels() {
        return displayMetricsHeightPixels;
    }

    public int getViewWidthPixels() {
        return viewWidthPixels;
    }

    public int getViewHeightPixels() {
        return viewHeightPixels;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        // Passing this with its own static type lets the collector pick the overload that fits
        // this class, which then reads the four sizes through the getters.
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        // The parent's toString is appended after the four sizes.
        return "ContainerLayoutChangedEvent{" + "displayMetricsWidthPixels=" + displayMetricsWidthPixels + ", " + "displayMetricsHeightPixels=" + displayMetricsHeightPixels + ", " + "viewWidthPixels=" + viewWidthPixels + ", " + "viewHeightPixels=" + viewHeightPixels + "} " + super.toString();
    }
}
