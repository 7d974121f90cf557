/*
 * A player UI event that records the newly chosen captions language with the playback position in
 * seconds. type() gives "captions_language_change", and the event reaches the collector through
 * its own overload.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The viewer chose another captions language.
 */
public class CaptionsLanguageChangedEvent extends TelemetryEvent {
    private final String language;
    private final long positionSeconds;

    /**
     * Only the new language is kept; this event carries no previous language.
     */
    public CaptionsLanguageChangedEvent(String language, long positionSeconds) {
        this.language = language;
        this.positionSeconds = positionSeconds;
    }

    @Override
    public String type() {
        return UiEventType.CAPTIONS_LANGUAGE_CHANGE.toString();
    }

    public String getLanguage() {
        return language;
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
        return "CaptionsLanguageChangedEvent{" + "language=" + language + ", " + "positionSeconds=" + positionSeconds + "} " + super.toString();
    }
}
