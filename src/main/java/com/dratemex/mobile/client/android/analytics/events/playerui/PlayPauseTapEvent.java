/*
 * A player UI event for a play or pause tap. It holds the action string, the playback position and
 * a current time, both in seconds. type() gives "play_pause_tap", and the collector handles the
 * event through its own overload.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The viewer tapped play (action "play") or pause ("pause").
 */
public class PlayPauseTapEvent extends TelemetryEvent {
    /**
     * Free text stored unchecked; any string, including null, is accepted and printed as is by
     * toString.
     */
    private final String action;
    private final long positionSeconds;
    /**
     * Kept separately from positionSeconds; the constructor takes both as given without relating
     * one to the other.
     */
    private final long currentTimeSeconds;

    public PlayPauseTapEvent(String action, long positionSeconds, long currentTimeSeconds) {
        this.action = action;
        this.positionSeconds = positionSeconds;
        this.currentTimeSeconds = currentTimeSeconds;
    }

    @Override
    public String type() {
        return UiEventType.PLAY_PAUSE_TAP.toString();
    }

    public String getAction() {
        return action;
    }

    public long getPositionSeconds() {
        return positionSeconds;
    }

    public long getCurrentTimeSeconds() {
        return currentTimeSeconds;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "PlayPauseTapEvent{" + "action=" + action + ", " + "positionSeconds=" + positionSeconds + ", " + "currentTimeSeconds=" + currentTimeSeconds + "} " + super.toString();
    }
}
