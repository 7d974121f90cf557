// Stand-in for the maker's video analytics library (OathVideoAnalytics): the names of its video events.
package com.yahoo.mobile.client.android;

/**
 * Video events as reported to analytics; toString gives the event name sent.
 */
public enum OathVideoAnalyticsEvent {
    AD_CLICK("ad_click"),
    AUDIO_STREAM_LANGUAGE_CHANGE("audio_stream_language_change"),
    CAPTIONS_BUTTON_TAP("captions_button_tap"),
    CAST_TAP("cast_tap"),
    CHROME_TOGGLE("chrome_toggle"),
    DISPLAY_MODE_TOGGLE("display_mode_toggle"),
    PLAYBACK_SCRUB("playback_scrub"),
    PLAYBACK_SKIP("playback_skip"),
    PLAYLIST_SCROLL("playlist_scroll"),
    VIDEO_API_CALL("video_api_call"),
    VIDEO_BIT_RATE_CHANGED("video_bit_rate_changed"),
    VIDEO_COMPLETED("video_completed"),
    VIDEO_ERROR("video_error"),
    VIDEO_INCOMPLETE("video_incomplete"),
    VIDEO_INFO("video_info"),
    VIDEO_NETWORK_CALL_INFO("video_network_call_info"),
    VIDEO_PLAYER_INITIALIZED("video_player_initialized"),
    VIDEO_PLAY_PAUSE_TAP("video_play_pause_tap"),
    VIDEO_PROGRESS("video_progress"),
    VIDEO_REQUESTED("video_requested"),
    VIDEO_STALLED("video_stalled"),
    VIDEO_STALLED_BEFORE_FIRST_FRAME("video_stalled_before_first_frame"),
    VIDEO_STARTED("video_started"),
    VIDEO_VIEW("video_view"),
    VIDEO_WARN("video_warn"),
    VOLUME_CHANGE("volume_change"),
    VOLUME_TAP("volume_tap");

    private final String eventName;

    OathVideoAnalyticsEvent(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return eventName;
    }
}
