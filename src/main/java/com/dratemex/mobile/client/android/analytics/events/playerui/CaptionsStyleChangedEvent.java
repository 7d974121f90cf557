/*
 * A player UI event that records the chosen captions style string with the playback position in
 * seconds. type() gives "captions_style_change", and the collector receives the event through its
 * own overload.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The viewer chose another captions style (a preset name or CUSTOM).
 */
public class CaptionsStyleChangedEvent extends TelemetryEvent {
    private final String style;
    private final long positionSeconds;

    /**
     * The style string is kept exactly as given; nothing here checks it against a list of presets.
     */
    public CaptionsStyleChangedEvent(String style, long positionSeconds) {
        this.style = style;
        this.positionSeconds = positionSeconds;
    }

    @Override
    public String type() {
        return UiEventType.CAPTIONS_STYLE_CHANGE.toString();
    }

    public String getStyle() {
        return style;
    }

    public long getPositionSeconds() {
        return positionSeconds;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "CaptionsStyleChangedEvent{" + "style=" + style + ", " + "positionSeconds=" + positionSeconds + "} " + super.toString();
    }
}
