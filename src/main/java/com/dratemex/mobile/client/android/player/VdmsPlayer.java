package com.dratemex.mobile.client.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.FloatRange;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.AdBreakListener;
import com.dratemex.mobile.client.android.player.listeners.BitrateListener;
import com.dratemex.mobile.client.android.player.listeners.BufferListener;
import com.dratemex.mobile.client.android.player.listeners.CaptionListener;
import com.dratemex.mobile.client.android.player.listeners.DataListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.listeners.PlayerEventListener;
import com.dratemex.mobile.client.android.player.listeners.StallListener;
import com.dratemex.mobile.client.android.player.listeners.StringSetListener;
import com.dratemex.mobile.client.android.player.listeners.TrackListener2;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;

import java.util.List;

/**
 * Operations a player offers to callers. Most listener types have an add and a remove call;
 * an AdBreakListener can only be set here, and a BitrateListener only added.
 */
public interface VdmsPlayer {

    void addTelemetryListener(TelemetryListener telemetryListener);

    void removeTelemetryListener(TelemetryListener telemetryListener);

    void reportTelemetryEvent(TelemetryEvent event);

    void addVideoApiListener(VideoAPITelemetryListener videoAPITelemetryListener);

    void setMediaItem(com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem item);

    void selectTrack(MediaTrack track);

    /**
     * Accepts a VDMSPlayerStateSnapshot, the same type saveState() returns, so state saved from
     * one player can be applied later.
     */
    void restoreState(VDMSPlayerStateSnapshot state);

    VDMSPlayerStateSnapshot saveState();

    void addPlayerListener(PlayerEventListener listener);

    void removePlayerListener(PlayerEventListener listener);

    void captureFrame(BitmapCallbacks.OnBitmapAvailableListener listener, int targetWidth);

    void addCaptionListener(CaptionListener listener);

    void setAdBreakListener(AdBreakListener listener);

    void addStringSetListener(StringSetListener listener);

    void addMultiAudioTrackListener(MultiAudioTrackListener listener);

    void addAdListener(PlaybackListener listener);

    void addBitrateListener(BitrateListener listener);

    void addStallListener(StallListener listener);

    default void addPlaybackListener(PlaybackListener listener) { addAdListener(listener); }

    void addBufferListener(BufferListener listener);

    void addMetadataListener(DataListener listener);

    void addTrackListener(TrackListener2 listener);

    void removeCaptionListener(CaptionListener listener);

    void removeStringSetListener(StringSetListener listener);

    void removeMultiAudioTrackListener(MultiAudioTrackListener listener);

    void removeAdListener(PlaybackListener listener);

    void removeStallListener(StallListener listener);

    default void removePlaybackListener(PlaybackListener listener) { removeAdListener(listener); }

    void removeBufferListener(BufferListener listener);

    void removeMetadataListener(DataListener listener);

    void removeTrackListener(TrackListener2 listener);

    PlaybackSurface getPlayerView();

    void setSessionId(String sessionId);

    /**
     * Takes a whole list of items, while setMediaItem takes a single one; getPlaylist returns the
     * same element type.
     */
    void setPlaylist(List<MediaItem> list);

    void skipToNext(long positionMs);

    void setMuted(boolean newValue);

    void setAutoPlay(boolean autoPlayback);

    void skipToPrevious(long positionMs);

    /**
     * Takes a window (playlist item) index and a position in it, unlike seekTo, which takes a
     * position alone.
     */
    void seekToPosition(int windowIndex, long positionMs);

    int getContentType();

    int getAdNumberInAdGroup();

    long getWatchedTimeMs();

    boolean isLive();

    boolean isReleased();

    /** The audio volume, 0 to 1. */
    float getVolume();

    /** Plays the playlist's next item from the given position (ms), if there is one. */
    void playNext(long startPositionMs);

    /** Plays the playlist's previous item from the given position (ms), if there is one. */
    void playPrevious(long startPositionMs);

    /** True once the current playlist is ready to play; false again after a reset. */
    boolean isPrepared();

    /** True once playback of the current playlist has started. */
    boolean hasPlaybackBegun();

    /** True once the first video frame of the current playlist has been drawn. */
    boolean hasRenderedFirstFrame();

    /** Releases the player and its resources; it cannot be used again. */
    void release();

    /** Told when a media item of the playlist has loaded or failed to load. */
    void setMediaSourceListener(@NonNull com.dratemex.mobile.client.android.player.ads.MediaItemLoadListener listener);

    boolean isAdPlaying();

    /** Stops playback (the player can be prepared again). */
    void stop();

    void pausePlayerView();

    /**
     * Releases the player as release() does, and also tells its listeners (onPlayIncomplete,
     * PlayerReleasedEvent) before dropping them; it cannot be used afterwards.
     */
    void destroy();

    /** Starts or resumes playback. */
    void play();

    long getIndicatedBitrate();

    long getWindowOffset();

    int getDroppedFrameCount();

    /**
     * @param volume a value between 0.0 and 1.0.
     */
    void setVolume(@FloatRange(from = 0.0, to = 1.0) float volume);

    long getBufferedAhead();

    List<com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem> getPlaylist();

    long getPositionInWindow();

    long getBufferedDuration();

    long getCurrentPosition();

    void seekTo(long position);

    void seekToOffset(long offset);

    void setPlaybackSurface(PlaybackSurface surface);

    MediaItem getCurrentMediaItem();

    BreakItem getCurrentBreak();

    List<MediaTrack> getAvailableTracks();

    /** Pauses playback. */
    void pause();

    /** Skips the ad group that is playing. */
    void skipAdGroup();

    /**
     * Integer option ids, readable as a list or checked one id at a time with containsOption.
     */
    interface IntegerOptionSet {

        List<Integer> getOptionIds();

        boolean containsOption(Integer optionId);
    }

    /**
     * The player's state: alive (not released), in error, idle, initializing, initialized,
     * playing, paused or ended.
     */
    interface PlayerCapabilities {


        boolean isAlive();

        boolean isInErrorState();

        boolean isIdle();

        boolean isInitializing();

        boolean isInitialized();

        boolean isPlaying();

        boolean isPaused();

        boolean isEnded();

        default boolean isCompleted() { return isEnded(); }

    }

    /**
     * Option ids for track selection, as an IntegerOptionSet.
     */
    VdmsPlayer.IntegerOptionSet getTrackSelectionOptions();

    VdmsPlayer.PlayerCapabilities getCapabilities();

    float getPlaybackSpeed();

    boolean isBuffering();

    boolean isSeekable();

    boolean isPlaying();

    boolean isMuted();

    int getAdCountInAdGroup();

    String getSessionId();

    /** Plays the current item again when it ends (true), or stops there (false). */
    void setRepeat(boolean repeat);

    /** The bandwidth meter's estimate, in bits per second. */
    long getObservedBitrate();

    /** The highest bitrate among the tracks the current video selection may switch to, or 0. */
    long getMaxAllowedBitrate();
}
