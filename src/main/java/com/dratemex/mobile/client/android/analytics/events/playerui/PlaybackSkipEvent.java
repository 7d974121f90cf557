/*
 * A player UI event that carries a single skip amount in milliseconds to the collector. type()
 * gives "playback_skip".
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The viewer skipped forward or back by the given amount.
 */
public class PlaybackSkipEvent extends TelemetryEvent {
    private final long skipAmountMs;

    /**
     * The amount is stored as passed; this class adds no rule for which sign means which
     * direction.
     */
    public PlaybackSkipEvent(long skipAmountMs) {
        this.skipAmountMs = skipAmountMs;
    }

    @Override
    public String type() {
        return UiEventType.PLAYBACK_SKIP.toString();
    }

    public long getSkipAmountMs() {
        return skipAmountMs;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "PlaybackSkipEvent{" + "skipAmountMs=" + skipAmountMs + "} " + super.toString();
    }
}
