/*
 * Reports a switch of content as an immutable triple: an int content type, the media item and the
 * break item. The collector receives it through its own overload, and the fields are fixed at
 * construction.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * The player moved to other content: a media item, or a break item of it (null for the content itself).
 */
public class ContentChangedEvent extends TelemetryEvent {
    /**
     * Kept as passed; this class gives no meaning to its values.
     */
    private final int contentType;
    private final MediaItem mediaItem;
    private final BreakItem breakItem;

    public ContentChangedEvent(int contentType, MediaItem mediaItem, BreakItem breakItem) {
        this.contentType = contentType;
        this.mediaItem = mediaItem;
        this.breakItem = breakItem;
    }

    @Override
    public String type() {
        return TelemetryEventType.CONTENT_CHANGED.toString();
    }

    public int getContentType() {
        return contentType;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public BreakItem getBreakItem() {
        return breakItem;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        // Passing this with its own static type lets the collector pick the overload that fits
        // this class.
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "ContentChangedEvent{" + "contentType=" + contentType + ", " + "mediaItem=" + mediaItem + ", " + "breakItem=" + breakItem + "} " + super.toString();
    }
}
