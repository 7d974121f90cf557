/*
 * Maps each player UI event kind to its lowercase wire string, which the event classes' type()
 * returns through toString.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

/**
 * Wire names of the player UI telemetry events.
 */
public enum UiEventType {
    EXPERIENCE_UPDATE("experience_update"),
    AUDIO_LANGUAGE_CHANGE("audio_language_change"),
    CAPTIONS_LANGUAGE_CHANGE("captions_language_change"),
    CAPTIONS_SETTINGS_TAP("captions_settings_tap"),
    CAPTIONS_STYLE_CHANGE("captions_style_change"),
    CAPTIONS_TOGGLE("captions_toggle"),
    CHROME_TOGGLE("chrome_toggle"),
    PLAY_PAUSE_TAP("play_pause_tap"),
    PLAYBACK_SCRUB("playback_scrub"),
    PLAYBACK_SKIP("playback_skip"),
    VOLUME_CHANGE("volume_change"),
    VOLUME_TAP("volume_tap");

    /**
     * The string that toString returns; name() and valueOf still use the uppercase constant names.
     */
    private final String value;

    UiEventType(String value) {
        this.value = value;
    }

    /**
     * Returns the wire name, so VOLUME_TAP.toString() is "volume_tap" and valueOf("volume_tap")
     * does not find a constant.
     */
    @Override
    public String toString() {
        return value;
    }
}
