/*
 * Reports the start of a live in-stream break item and adds two values to the item its parent
 * holds. Both values are fixed at construction and reach the collector through its own overload.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;

/**
 * A live in-stream break item started playing: the player's audio level and the position at its start.
 */
public class LiveInStreamBreakItemStartedEvent extends AbstractLiveInStreamBreakItemEvent {
    /**
     * Stored exactly as the caller passes it; this class does not check its range.
     */
    private final float playerAudioLevel;
    private final long adStartedPositionMS;

    public LiveInStreamBreakItemStartedEvent(LiveInStreamBreakItem liveInStreamBreakItem, float playerAudioLevel, long adStartedPositionMS) {
        // The parent class keeps the break item; this class adds only the audio level and the
        // start position.
        super(liveInStreamBreakItem);
        this.playerAudioLevel = playerAudioLevel;
        this.adStartedPositionMS = adStartedPositionMS;
    }

    @Override
    public String type() {
        return TelemetryEventType.LIVE_IN_STREAM_BREAK_ITEM_STARTED.toString();
    }

    public float getPlayerAudioLevel() {
        return playerAudioLevel;
    }

    public long getAdStartedPositionMS() {
        return adStartedPositionMS;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        // Passing this with its own static type lets the collector pick the overload that fits
        // this class.
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "LiveInStreamBreakItemStartedEvent{" + "playerAudioLevel=" + playerAudioLevel + ", " + "adStartedPositionMS=" + adStartedPositionMS + "} " + super.toString();
    }
}
