/*
 * A player UI event that records the old and new volume as ints, with the playback position in
 * seconds. type() gives "volume_change". It is separate from the player package's float-based
 * VolumeChangedEvent.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The viewer changed the volume.
 */
public class VolumeChangeEvent extends TelemetryEvent {
    private final int oldVolume;
    private final int newVolume;
    private final long positionSeconds;

    /**
     * The ints are kept unchecked, so equal or out-of-range volumes are stored as given.
     */
    public VolumeChangeEvent(int oldVolume, int newVolume, long positionSeconds) {
        this.oldVolume = oldVolume;
        this.newVolume = newVolume;
        this.positionSeconds = positionSeconds;
    }

    @Override
    public String type() {
        return UiEventType.VOLUME_CHANGE.toString();
    }

    public int getOldVolume() {
        return oldVolume;
    }

    public int getNewVolume() {
        return newVolume;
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
        return "VolumeChangeEvent{" + "oldVolume=" + oldVolume + ", " + "newVolume=" + newVolume + ", " + "positionSeconds=" + positionSeconds + "} " + super.toString();
    }
}
