/*
 * A player UI event that records whether a mute tap left the player muted, with the playback
 * position in seconds. type() gives "volume_tap".
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The viewer tapped mute or unmute.
 */
public class VolumeTapEvent extends TelemetryEvent {
    /**
     * true means the player is muted after the tap.
     */
    private final boolean muted;
    private final long positionSeconds;

    public VolumeTapEvent(boolean muted, long positionSeconds) {
        this.muted = muted;
        this.positionSeconds = positionSeconds;
    }

    @Override
    public String type() {
        return UiEventType.VOLUME_TAP.toString();
    }

    /**
     * Returns a boxed Boolean autoboxed from the primitive field, so the result is never null.
     */
    public Boolean isMuted() {
        return muted;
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
        return "VolumeTapEvent{" + "muted=" + muted + ", " + "positionSeconds=" + positionSeconds + "} " + super.toString();
    }
}
