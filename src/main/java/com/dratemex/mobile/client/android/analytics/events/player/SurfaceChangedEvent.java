/*
 * Records a surface change as two sizes, the display metrics and the rendering surface, plus the
 * optional view, and logs itself at debug level as soon as it is built. The predicates classify
 * each size's orientation by comparing its width and height. Collectors receive the event through
 * the SurfaceChangedEvent overload.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

public class SurfaceChangedEvent extends TelemetryEvent {

    private static final String TAG = "SurfaceChangedEvent";
    @Nullable
    private final View view;
    private final int displayMetricsWidthPixels;
    private final int displayMetricsHeightPixels;
    private final int surfaceWidthPixels;
    private final int surfaceHeightPixels;

    public SurfaceChangedEvent(@Nullable View view, int displayMetricsWidthPixels, int displayMetricsHeightPixels, int surfaceWidthPixels, int surfaceHeightPixels) {

        this.view = view;
        this.displayMetricsWidthPixels = displayMetricsWidthPixels;
        this.displayMetricsHeightPixels = displayMetricsHeightPixels;
        this.surfaceWidthPixels = surfaceWidthPixels;
        this.surfaceHeightPixels = surfaceHeightPixels;
        // Runs after every field is assigned; if it ran earlier, the log line would show zeros and
        // a null view.
        Log.d(TAG, this.toString());
    }

    @Nullable
    public View getView() {
        return view;
    }

    @Override
    public String type() {
        return TelemetryEventType.SURFACE_CHANGED.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    /**
     * For either size, exactly one of the portrait, landscape and square checks is true, since
     * each compares the same two ints with greater-than, less-than or equality. For example, a
     * 1080 by 1920 display is portrait and a 1920 by 1080 one is landscape.
     */
    public boolean isDisplayPortrait() {
        return displayMetricsHeightPixels > displayMetricsWidthPixels;
    }

    public boolean isDisplayLandscape() {
        return displayMetricsWidthPixels > displayMetricsHeightPixels;
    }

    public boolean isDisplaySquare() {
        return displayMetricsHeightPixels == displayMetricsWidthPixels;
    }

    /**
     * Judged independently of the display, so a 1920 by 1080 surface on a portrait display reads
     * as landscape here while isDisplayPortrait is also true.
     */
    public boolean isSurfacePortrait() {
        return surfaceHeightPixels > surfaceWidthPixels;
    }

    public boolean isSurfaceLandscape() {
        return surfaceWidthPixels > surfaceHeightPixels;
    }

    public boolean isSurfaceSquare() {
        return surfaceHeightPixels == surfaceWidthPixels;
    }

    public int getSurfaceWidthPixels() {
        return surfaceWidthPixels;
    }

    public int getSurfaceHeightPixels() {
        return surfaceHeightPixels;
    }

    public int getDisplayMetricsWidthPixels() {
        return displayMetricsWidthPixels;
    }

    public int getDisplayMetricsHeightPixels() {
        return displayMetricsHeightPixels;
    }

    @Override
    public String toString() {
        return "SurfaceChangedEvent{" +
                "view=" + view +
                ", displayMetricsWidthPixels=" + displayMetricsWidthPixels +
                ", displayMetricsHeightPixels=" + displayMetricsHeightPixels +
                ", surfaceWidthPixels=" + surfaceWidthPixels +
                ", surfaceHeightPixels=" + surfaceHeightPixels +
                '}';
    }
}
