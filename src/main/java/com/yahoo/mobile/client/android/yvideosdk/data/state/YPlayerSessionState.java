/*
 * A mutable holder with a private constructor, created empty by its one factory and filled through
 * setters. The instrumentation session and the audio list start null.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.state;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.YVideoInstrumentationSession;

import java.util.List;

/**
 * Everything saved about one stream of a player: its playback, its instrumentation session and
 * the audio tracks it offered.
 */
public class YPlayerSessionState {
    /**
     * Starts as a fresh playback state at position 0, so a new holder returns a state before
     * anything is set.
     */
    private YPlaybackSessionState playbackSession = YPlaybackSessionState.playerPlaybackStateInstance();
    private YVideoInstrumentationSession instrumentationSession;
    private List<MediaTrack> multiAudioList;

    private YPlayerSessionState() {
    }

    public static YPlayerSessionState playerSessionStateInstance() {
        return new YPlayerSessionState();
    }

    public YPlaybackSessionState getPlaybackSession() {
        return playbackSession;
    }

    /**
     * Stores the given object itself, not a copy, so later changes the caller makes to it show
     * through here; the audio list setter works the same way.
     */
    public void setPlaybackSession(YPlaybackSessionState playbackSession) {
        this.playbackSession = playbackSession;
    }

    @Nullable
    public YVideoInstrumentationSession getInstrumentationSession() {
        return instrumentationSession;
    }

    public void setInstrumentationSession(@Nullable YVideoInstrumentationSession instrumentationSession) {
        this.instrumentationSession = instrumentationSession;
    }

    @Nullable
    public List<MediaTrack> getMultiAudioList() {
        return multiAudioList;
    }

    public void setMultiAudioList(@Nullable List<MediaTrack> multiAudioList) {
        this.multiAudioList = multiAudioList;
    }
}
