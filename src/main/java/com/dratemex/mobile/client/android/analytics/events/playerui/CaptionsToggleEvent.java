/*
 * A player UI event that records whether captions became on or off, with the playback position in
 * seconds. type() gives "captions_toggle".
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The viewer switched captions on or off.
 */
public class CaptionsToggleEvent extends TelemetryEvent {
    /**
     * true means captions are now on; the value is the state after the toggle, not the state
     * before it.
     */
    private final boolean on;
    private final long positionSeconds;

    public CaptionsToggleEvent(boolean on, long positionSeconds) {
        this.on = on;
        this.positionSeconds = positionSeconds;
    }

    @Override
    public String type() {
        return UiEventType.CAPTIONS_TOGGLE.toString();
    }

    /**
     * Named isOn, following the usual boolean getter style, rather than getOn.
     */
    public boolean isOn() {
        return on;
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
        return "CaptionsToggleEvent{" + "on=" + on + ", " + "positionSeconds=" + positionSeconds + "} " + super.toString();
    }
}
