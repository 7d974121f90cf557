/*
 * A player UI event that records whether the player controls became visible or hidden, with the
 * playback position in seconds. type() gives "chrome_toggle".
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The player controls were shown or hidden.
 */
public class ChromeToggleEvent extends TelemetryEvent {
    /**
     * true means the controls are now visible; the value is the state after the toggle.
     */
    private final boolean visible;
    private final long positionSeconds;

    public ChromeToggleEvent(boolean visible, long positionSeconds) {
        this.visible = visible;
        this.positionSeconds = positionSeconds;
    }

    @Override
    public String type() {
        return UiEventType.CHROME_TOGGLE.toString();
    }

    public boolean isVisible() {
        return visible;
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
        return "ChromeToggleEvent{" + "visible=" + visible + ", " + "positionSeconds=" + positionSeconds + "} " + super.toString();
    }
}
