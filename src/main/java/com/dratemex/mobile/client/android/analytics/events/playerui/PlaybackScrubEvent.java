/*
 * A player UI event for one drag of the seek bar. It holds how long the drag took in milliseconds,
 * the start and end positions in seconds, and a current time in seconds. type() gives
 * "playback_scrub".
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The viewer scrubbed the seek bar: how long it took and the positions.
 */
public class PlaybackScrubEvent extends TelemetryEvent {
    /**
     * The only millisecond field here; the three position fields are in seconds.
     */
    private final long scrubDurationMs;
    private final long fromSeconds;
    private final long toSeconds;
    private final long currentTimeSeconds;

    /**
     * Nothing is checked, so a backward scrub gives toSeconds less than fromSeconds.
     */
    public PlaybackScrubEvent(long scrubDurationMs, long fromSeconds, long toSeconds, long currentTimeSeconds) {
        this.scrubDurationMs = scrubDurationMs;
        this.fromSeconds = fromSeconds;
        this.toSeconds = toSeconds;
        this.currentTimeSeconds = currentTimeSeconds;
    }

    @Override
    public String type() {
        return UiEventType.PLAYBACK_SCRUB.toString();
    }

    public long getScrubDurationMs() {
        return scrubDurationMs;
    }

    public long getFromSeconds() {
        return fromSeconds;
    }

    public long getToSeconds() {
        return toSeconds;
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
        // For (1200, 30, 95, 95) this gives "PlaybackScrubEvent{scrubDurationMs=1200,
        // fromSeconds=30, toSeconds=95, currentTimeSeconds=95} " followed by the TelemetryEvent
        // text.
        return "PlaybackScrubEvent{" + "scrubDurationMs=" + scrubDurationMs + ", " + "fromSeconds=" + fromSeconds + ", " + "toSeconds=" + toSeconds + ", " + "currentTimeSeconds=" + currentTimeSeconds + "} " + super.toString();
    }
}
