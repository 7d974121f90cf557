package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import com.dratemex.mobile.client.android.player.MediaTrack;

/**
 * Playback transport as seen by the controls of a sink: play, pause, position, scrubbing,
 * error state, retry and track choice.
 */
public interface TransportController {
    boolean play();

    boolean isPlaying();

    boolean willPlayWhenReady();

    boolean pause();

    boolean isPaused();

    long getCurrentPlayTime();

    long getDuration();

    void onScrubStart(long scrubFromPoint);

    void onScrubEnd(long point);

    int getErrorCode();

    void retry();

    void updateMediaTrack(MediaTrack track);

    boolean hasLocation();
}
