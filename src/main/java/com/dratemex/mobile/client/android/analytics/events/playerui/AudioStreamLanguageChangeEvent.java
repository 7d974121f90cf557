/*
 * A player UI event for a change of audio language. It holds the old and new language strings and
 * the playback position in whole seconds. type() gives the UiEventType wire name
 * "audio_language_change", and processTelemetryEvent routes the event to the collector's matching
 * overload.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The viewer chose another audio language.
 */
public class AudioStreamLanguageChangeEvent extends TelemetryEvent {
    private final String oldLanguage;
    private final String newLanguage;
    private final long positionSeconds;

    /**
     * Neither language string is checked, so null or identical old and new values are stored as
     * given.
     */
    public AudioStreamLanguageChangeEvent(String oldLanguage, String newLanguage, long positionSeconds) {
        this.oldLanguage = oldLanguage;
        this.newLanguage = newLanguage;
        this.positionSeconds = positionSeconds;
    }

    @Override
    public String type() {
        // Uses UiEventType, whose toString gives the lowercase wire name rather than the constant
        // name.
        return UiEventType.AUDIO_LANGUAGE_CHANGE.toString();
    }

    public String getOldLanguage() {
        return oldLanguage;
    }

    public String getNewLanguage() {
        return newLanguage;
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
        return "AudioStreamLanguageChangeEvent{" + "oldLanguage=" + oldLanguage + ", " + "newLanguage=" + newLanguage + ", " + "positionSeconds=" + positionSeconds + "} " + super.toString();
    }
}
