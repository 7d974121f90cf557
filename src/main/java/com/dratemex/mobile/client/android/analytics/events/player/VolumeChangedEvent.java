/*
 * An immutable player event that records a volume change: the playback position, the resulting
 * volume and the maximum volume. It reaches the analytics collector through processTelemetryEvent.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The volume changed: the position, the new volume and the maximum volume.
 */
public class VolumeChangedEvent extends TelemetryEvent {
    private final long positionMs;
    private final float volumeEnd;
    private final float maxVolume;

    /**
     * Both volumes are raw floats; nothing scales volumeEnd against maxVolume or checks that
     * maxVolume is nonzero.
     */
    public VolumeChangedEvent(long positionMs, float volumeEnd, float maxVolume) {
        this.positionMs = positionMs;
        this.volumeEnd = volumeEnd;
        this.maxVolume = maxVolume;
    }

    @Override
    public String type() {
        return TelemetryEventType.VOLUME_CHANGE.toString();
    }

    public long getPositionMs() {
        return positionMs;
    }

    public float getVolumeEnd() {
        return volumeEnd;
    }

    public float getMaxVolume() {
        return maxVolume;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "VolumeChangedEvent{" + "positionMs=" + positionMs + ", " + "volumeEnd=" + volumeEnd + ", " + "maxVolume=" + maxVolume + "} " + super.toString();
    }
}
