/*
 * A listener interface with no default bodies, so every implementation must handle all eighteen
 * events. No method returns a value, so events flow only from the controller to the listener.
 * Session-starting events carry the media item or ad URL, a session label and an extras map keyed
 * by SnoopyManager.Params.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

import java.util.Map;

/**
 * Life-cycle events of a video controller (toolbox) that instrumentation records.
 */
public interface VideoControllerInstrumentationEventsListener {
    void onToolboxInitialized(long time);

    void onLoadNewVideo();

    void onNewVideoSession(MediaItem videoInfo, String sessionLabel, Map<SnoopyManager.Params, Object> extras);

    void onUuidFetchReturned();

    void onViewPrepared();

    void onUserRequestedPlay();

    void onPlayCalled();

    void onStartNewAdSession(String url, String sessionLabel, Map<SnoopyManager.Params, Object> extras);

    void onStartOrResumeVideoSession(MediaItem videoInfo, String sessionLabel, Map<SnoopyManager.Params, Object> extras, long startWith);

    /**
     * Content and ad playback are tracked by separate session objects, each handed over through
     * its own setter.
     */
    void setContentSession(YVideoInstrumentationSession videoSession);

    void setAdSession(YVideoInstrumentationSession adSession);

    void onVolumeChange(int newVolume);

    void onVideoEnded(boolean isComplete);

    void logAudioStreamChanged(String oldCode, String newCode);

    void logDeepLinkError(String subCategoryCode, String errorMessage);

    void onVideoInfoNotAvailable();

    void onUpdateDefaultParamsWithoutVideoInfo(Map<SnoopyManager.Params, Object> extras);

    void onContentChanged(boolean justPlayed);
}
