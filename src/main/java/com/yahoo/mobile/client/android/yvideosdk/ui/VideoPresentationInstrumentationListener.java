/*
 * Listener that receives the presentation layer's events as plain values: toggle states, ad click
 * URLs, error codes and messages, cast playback positions, and a map of extra fields.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import java.util.Map;

/**
 * Events that the presentation layer (controls, captions, cast) reports for instrumentation.
 */
public interface VideoPresentationInstrumentationListener {
    void logVolumeToggleTapped(boolean active);

    void logPlayPauseTap(boolean isPlayClicked);

    void onCaptionsToggle(boolean enabled);

    void logChromeToggle(boolean enabled);

    void logAdClick(String clickUrl);

    void logGeneralPlaybackError(String subCategoryCode, String errorMessage);

    /**
     * Reports whether captions exist for the video, separately from whether they are switched on.
     */
    void isClosedCaptionAvailable(boolean hasCC);

    void isClosedCaptionEnabled(boolean ccIsON);

    void logCastConnectionStateChanged(boolean currentlyConnected, long playTime);

    void logCastError(String code, String message, long curPlayhead, long videoDuration);

    /**
     * The map is handed over as is, with no copy made here.
     */
    void setInstrumentationExtras(Map<String, Object> extras);
}
