/*
 * Wraps one VdmsPlayer engine, held in mediaPlayer, and routes listener registration, data-source
 * loading, playback control and status queries to it. createNewMediaPlayer disposes any earlier
 * engine, builds a NotificationHost through createMediaPlayer and replays telemetry events that
 * were queued while no engine existed. Loading runs trySetDataSource, then
 * setMediaPlayerDataSource, then resetMediaplayer, then setDataSource, and the
 * restartOnInitialized flag carries a request that arrived during initialization. HLS playlist,
 * playlist cache and Lightray data are plain fields read only when sources or engines are built.
 * Many queries return false, null, 0 or -1 without an engine, but several control and listener
 * methods call it directly.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.omsdk.OmSessionManager;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSource;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSourceItem;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultStream;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.listeners.AdBreakListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.listeners.BitrateListener;
import com.dratemex.mobile.client.android.player.listeners.StallListener;
import com.dratemex.mobile.client.android.player.listeners.BufferListener;
import com.dratemex.mobile.client.android.player.BitmapCallbacks;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.NotificationHost;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaPlayerManager {

    private static String TAG = "MediaPlayerManager";

    /**
     * Telemetry events logged while mediaPlayer is null wait here in arrival order until the next
     * createNewMediaPlayer replays them.
     */
    private final List<TelemetryEvent> pendingTelemetryEvents;
    /**
     * Passed into the DefaultSource built by setDataSource(String) and read at that moment, so a
     * later change affects only later loads.
     */
    private String hlsPlaylist;
    /**
     * Each entry becomes one DefaultStream in setDataSource(String), with the key as the first
     * argument and the value as the third; null means no streams are added.
     */
    private Map<String, String> mediaPlayListCache;

    /**
     * createMediaPlayer reads this when it constructs the engine, so setLightrayData must run
     * before createNewMediaPlayer for the new engine to receive it.
     */
    private LightrayData lightrayData;

    /**
     * Null before the first createNewMediaPlayer and after disposeCurrentMediaPlayer; a non-null
     * engine may still be released, which isMediaPlayerReleased checks along with null.
     */
    private VdmsPlayer mediaPlayer;
    /**
     * Handed to every engine that createMediaPlayer builds.
     */
    private final PlayerConfig playerConfig;
    /**
     * Set only by trySetDataSource when capabilities.isInitializing() holds. It is cleared at the
     * start of every trySetDataSource call, so a stale deferral never outlives a newer request.
     */
    private boolean restartOnInitialized = false;

    public MediaPlayerManager(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
        pendingTelemetryEvents = new ArrayList<>();
    }

    /**
     * Disposal comes first so the old engine is paused and destroyed before the reference is
     * overwritten; the new engine is built with a null previous surface.
     */
    void createNewMediaPlayer(Context ctx, @Nullable VideoSink videoSink, @Nullable View adOverlayContainerView) {
        disposeCurrentMediaPlayer();

        mediaPlayer = createMediaPlayer(ctx, null, adOverlayContainerView);

        // Replays queued events in the order they were logged, then clears the queue so none is
        // sent twice.
        for (TelemetryEvent event : pendingTelemetryEvents) {
            mediaPlayer.reportTelemetryEvent(event);
        }
        pendingTelemetryEvents.clear();

    }

    /**
     * Only a null reference queues the event; a released but non-null engine still gets it
     * directly.
     */
    public void logWhenMediaPlayerAvailable(TelemetryEvent event) {
        if (mediaPlayer == null) {
            pendingTelemetryEvents.add(event);
        } else {
            mediaPlayer.reportTelemetryEvent(event);
        }
    }

    /**
     * Builds and returns the engine without storing it; the caller assigns it. Only the
     * application context is passed on to the engine.
     */
    VdmsPlayer createMediaPlayer(final Context context, @Nullable PlaybackSurface previousSurface, @Nullable View overlayView) {
        IsOMEnabledProviderImpl isOMEnabledProvider = new IsOMEnabledProviderImpl(YVideoSdk.getInstance().getFeatureManager());
        NotificationHost player = new NotificationHost(
                context.getApplicationContext(),
                previousSurface,
                lightrayData,
                playerConfig,
                YVideoSdk.getInstance().getLightraySdk(),
                YVideoSdk.getInstance().getVideoCacheManager(),
                YVideoOkHttp.getClient());

        player.omidManager = isOMEnabledProvider;

        // An OM session tied to the overlay view is created only while the OM SDK reports itself
        // activated.
        if (com.dratemex.mobile.client.android.omsdk.OmSdk.isActivated()) {
            OmSessionManager.create(player, overlayView);
        }

        return player;
    }


    /**
     * This and the other add/set listener methods call the engine without a null check, so they
     * need an engine to exist. They register on the current engine only, so after
     * createNewMediaPlayer they must be called again to reach the new one.
     */
    public void setTelemetryListener(TelemetryListener telemetryListener) {
        mediaPlayer.addTelemetryListener(telemetryListener);
    }

    public void removeTelemetryListener(TelemetryListener telemetryListener) {
        mediaPlayer.removeTelemetryListener(telemetryListener);
    }

    public void setClosedCaptionsEventListener(com.dratemex.mobile.client.android.player.listeners.CaptionListener captionListener) {
        mediaPlayer.addCaptionListener(captionListener);
    }

    public void setInstrumentationManager(VideoInstrumentationManager videoInstrumentationManager) {
        // The instrumentation manager is registered as a bitrate listener.
        mediaPlayer.addBitrateListener(videoInstrumentationManager);
    }

    public void setPlaybackEventListener(PlaybackListener playbackListener) {
        mediaPlayer.addPlaybackListener(playbackListener);
    }

    public void setPlayTimeChangedListener(StallListener timeChangedListener) {
        mediaPlayer.addStallListener(timeChangedListener);
    }

    public void setQosEventListener(BufferListener qosEventListener) {
        mediaPlayer.addBufferListener(qosEventListener);
    }

    public void setMultiAudioTrackListener(MultiAudioTrackListener audioTrackListener) {
        mediaPlayer.addMultiAudioTrackListener(audioTrackListener);

    }

    /**
     * Set a listener to receive callbacks about MediaItem results
     *
     * @param listener The listener that will receive MediaItem callbacks
     */
    public void setMediaItemResponseListener(com.dratemex.mobile.client.android.player.ads.MediaItemLoadListener listener) {
        mediaPlayer.setMediaSourceListener(listener);
    }

    public void setVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener) {
        mediaPlayer.addVideoApiListener(videoAPITelemetryListener);
    }

    /**
     * Skipped when there is no player or it is released, and also when capabilities are null or
     * isAlive() is false. In error state the player is reset and loaded at once. When
     * isInitializing() holds, loading is deferred to onInitialized through restartOnInitialized.
     * Otherwise a playing player is paused before its source is replaced.
     */
    void trySetDataSource(final List<MediaItem> mediaItems) {
        Log.debug(TAG, "trySetDataSource - run");
        // Clearing first means any deferral from an earlier call is dropped whenever this call
        // takes the error, normal or skipped path.
        restartOnInitialized = false;
        if (mediaPlayer != null && !mediaPlayer.isReleased()) {

            VdmsPlayer.PlayerCapabilities capabilities = mediaPlayer.getCapabilities();
            if (capabilities != null && capabilities.isAlive()) {
                // Error state is checked before the others; no pause is needed because
                // setMediaPlayerDataSource stops the engine through resetMediaplayer.
                if (capabilities.isInErrorState()) {
                    Log.debug(TAG, "trySetDataSource - run - inErrorState");
                    setMediaPlayerDataSource(mediaItems);
                    return;
                } else if (capabilities.isInitializing()) {
                    // Nothing is loaded now; getRestartOnInitialized exposes the flag so the load
                    // can be run again once initialization finishes.
                    restartOnInitialized = true;
                } else {
                    // A playing engine is paused before resetMediaplayer stops it and the new
                    // playlist is set.
                    if (isPlaying()) {
                        mediaPlayer.pause();
                    }

                    Log.debug(TAG, "trySetDataSource - run - all good");
                    setMediaPlayerDataSource(mediaItems);
                }
            }
            Log.debug(TAG, "trySetDataSource - run - ended");
        } else {
            Log.debug(TAG, "trySetDataSource - run - cancelled");
        }
    }

    /**
     * Does nothing when there is no player or it is already released. Playback is paused first
     * only if the capabilities report playing. The engine's release (VdmsPlayer.destroy)
     * runs before the reference is dropped.
     */
    void disposeCurrentMediaPlayer() {
        if (mediaPlayer == null || mediaPlayer.isReleased()) {
            return;
        }

        VdmsPlayer.PlayerCapabilities capabilities = mediaPlayer.getCapabilities();
        if (capabilities != null && capabilities.isAlive() && capabilities.isPlaying()) {
            mediaPlayer.pause();
        }

        mediaPlayer.destroy();
        mediaPlayer = null;
        pendingTelemetryEvents.clear();
    }

    /**
     * Marks the engine's current view invalid without touching the engine; does nothing when the
     * engine or its view is absent.
     */
    void invalidateSurface() {
        if (mediaPlayer != null) {
            PlaybackSurface surface = mediaPlayer.getPlayerView();
            if (surface != null) {
                surface.setValid(false);
            }
        }
    }

    /**
     * Resets the media player when it is not idle or is in an error state.
     */
    void resetMediaplayer() {
        VdmsPlayer.PlayerCapabilities capabilities = mediaPlayer == null ? null : mediaPlayer.getCapabilities();

        // Worked cases: idle and not in error returns without stopping; idle and in error stops;
        // playing or paused stops; no engine, no capabilities or not alive returns.
        if (capabilities == null
                || !capabilities.isAlive()
                || (capabilities.isIdle() && !capabilities.isInErrorState())) {
            return;
        }

        Log.debug(TAG, "mediaPlayerState in error state? " + capabilities.isInErrorState());
        // stop() is the reset step that both setMediaPlayerDataSource overloads run before loading
        // new content.
        mediaPlayer.stop();
        Log.debug(TAG, "!inIdleState reset complete!");
    }

    /**
     * resetMediaplayer tolerates a null player but the isReleased() call does not, so a player must exist.
     * The source is set only if the player is not released after the reset.
     */
    void setMediaPlayerDataSource(MediaItem mediaItem) {
        Log.debug(TAG, "setMediaPlayerDataSource");
        resetMediaplayer();
        if (!mediaPlayer.isReleased()) {
            setDataSource(mediaItem);
        }
    }

    /**
     * Playlist form of the overload above; setDataSource(List) tolerates a null engine, but the
     * isReleased() call here still needs one.
     */
    void setMediaPlayerDataSource(List<MediaItem> mediaItems) {
        resetMediaplayer();
        if (!mediaPlayer.isReleased()) {
            setDataSource(mediaItems);
        }
    }

    public boolean isLive() {
        return mediaPlayer == null ? false : mediaPlayer.isLive();
    }

    public String getHlsPlaylist() {
        return hlsPlaylist;
    }

    public void setHlsPlaylist(String hlsPlaylist) {
        this.hlsPlaylist = hlsPlaylist;
    }

    public Map<String, String> getMediaPlayListCache() {
        return mediaPlayListCache;
    }

    public void setMediaPlayListCache(Map<String, String> cache) {
        this.mediaPlayListCache = cache;
    }

    public LightrayData getLightrayData() {
        return lightrayData;
    }

    public void setLightrayData(LightrayData lightrayData) {
        this.lightrayData = lightrayData;
    }

    /**
     * Pauses only the engine's view ahead of a detach; the engine itself is kept.
     */
    void prepareForViewDetach() {
        if (mediaPlayer != null) {
            mediaPlayer.pausePlayerView();
        }
    }


    /**
     * Builds one DefaultMediaItem for a path and needs an engine. With a cache of two entries it
     * holds one DefaultSourceItem with two DefaultStreams; an empty cache still adds one
     * DefaultSourceItem with no streams; a null cache leaves the source-item list empty.
     */
    void setDataSource(String path) {
        List<DefaultSourceItem> defaultSourceItems = new ArrayList<>();
        if (mediaPlayListCache != null) {

            List<DefaultStream> liveStreams = new ArrayList<>();
            for (Map.Entry<String, String> entry : mediaPlayListCache.entrySet()) {
                liveStreams.add(new DefaultStream(entry.getKey(), "", entry.getValue(), null,
                        null));
            }

            defaultSourceItems.add(new DefaultSourceItem(liveStreams));

        }

        mediaPlayer.setMediaItem(new DefaultMediaItem("", new DefaultSource(path, null,
                hlsPlaylist,
                defaultSourceItems)));
    }

    /**
     * Unlike the list overload, there is no null check, so an engine must exist.
     */
    void setDataSource(MediaItem mediaItem) {
        mediaPlayer.setMediaItem(mediaItem);
    }

    /**
     * Without an engine the playlist is not set and no error is raised.
     */
    void setDataSource(List<MediaItem> mediaItems) {
        if (mediaPlayer != null) {
            mediaPlayer.setPlaylist(mediaItems);
        }
    }

    void cleanupDispose() {
        disposeCurrentMediaPlayer();
    }

    /**
     * Alive means capabilities are present and isAlive() holds. Being non-null alone is not enough;
     * see hasMediaPlayer.
     */
    boolean isMediaPlayerAlive() {
        if (mediaPlayer == null) {
            return false;
        }

        VdmsPlayer.PlayerCapabilities capabilities = mediaPlayer.getCapabilities();
        return capabilities != null && capabilities.isAlive();
    }


    /**
     * Checks only the reference, so it is also true for a released engine.
     */
    public boolean hasMediaPlayer() {
        return mediaPlayer != null;
    }

    boolean inCompleteState() {
        // False, not an exception, when there is no engine or no capabilities; otherwise the
        // capabilities' isEnded() result.
        return mediaPlayer == null || mediaPlayer.getCapabilities() == null ? false : mediaPlayer.getCapabilities().isEnded();
    }

    boolean inErrorState() {
        return mediaPlayer == null || mediaPlayer.getCapabilities() == null ? false : mediaPlayer.getCapabilities().isInErrorState();
    }

    /**
     * Reference comparison: true only for this exact engine instance, or when both are null.
     */
    boolean equalsMediaPlayer(VdmsPlayer mediaPlayer) {
        return this.mediaPlayer == mediaPlayer;
    }

    public long getDuration() {
        // Returns the engine's getPositionInWindow() value and needs a non-null engine.
        return mediaPlayer.getPositionInWindow();
    }


    public int getDroppedFrameCount() {
        // -1 marks the absence of an engine.
        return mediaPlayer == null ? -1 : mediaPlayer.getDroppedFrameCount();
    }

    public long getCurrentIndicatedBitRate() {
        // The engine value is divided by 1000 with integer division, so 2,500,000 becomes 2500 and
        // 999 becomes 0; the observed and maximum bitrate getters do the same and also return -1
        // without an engine.
        return mediaPlayer == null ? -1 : mediaPlayer.getIndicatedBitrate() / 1000;
    }

    public long getCurrentObservedBitRate() {
        return mediaPlayer == null ? -1 : mediaPlayer.getObservedBitrate() / 1000;
    }

    @Deprecated
    /**
     * does not do anything
     */
    public boolean canReusePlaybackSurface(boolean isUpscaling, boolean canReplaceMediaPlayer) {
        return false;
    }

    public long getMaxAllowedBitRate() {
        return mediaPlayer == null ? -1 : mediaPlayer.getMaxAllowedBitrate() / 1000;
    }

    public long getCurrentPlayTime() {
        // Returns 0 until the engine reports prepared, whereas getCurrentTime reads the watched
        // time with no guard.
        return isPlaybackReady() ? mediaPlayer.getWatchedTimeMs() : 0;
    }

    @Deprecated
    // This method does not do anything
    void clearPlaceholderImage(boolean clearBitmap) {
    }

    @Deprecated
    // This method does not do anything
    float sinkAudioFaderLevel() {
        return 0;
    }

    PlaybackSurface getPlaybackSurface() {
        return mediaPlayer == null ? null : mediaPlayer.getPlayerView();
    }

    /**
     * Checks if we can consider the playback to be ready,
     * do not use this if you are looking for if {@link  #isMediaPlayerAlive()}
     *
     * @return boolean indicating playback ready status
     */
    public boolean isPlaybackReady() {
        return mediaPlayer != null && mediaPlayer.isPrepared();
    }

    public boolean hasPlaybackBegun() {
        return mediaPlayer != null && mediaPlayer.hasPlaybackBegun();
    }

    public boolean renderedFirstFrame() {
        return mediaPlayer != null && mediaPlayer.hasRenderedFirstFrame();
    }

    public boolean isPlaying() {
        // This and the next two state checks return false when there is no engine or no
        // capabilities.
        return mediaPlayer != null && mediaPlayer.getCapabilities() != null && mediaPlayer.getCapabilities().isPlaying();
    }

    public boolean isPaused() {
        return mediaPlayer != null && mediaPlayer.getCapabilities() != null && mediaPlayer.getCapabilities().isPaused();
    }

    public boolean isPlaybackComplete() {
        return mediaPlayer != null && mediaPlayer.getCapabilities() != null && mediaPlayer.getCapabilities().isEnded();
    }

    /**
     * The pause, play and seek readiness checks all use the same isPrepared() test as isPlaybackReady.
     */
    public boolean isReadyToPause() {
        return mediaPlayer != null && mediaPlayer.isPrepared();
    }

    public boolean isReadyToPlay() {
        return mediaPlayer != null && mediaPlayer.isPrepared();
    }

    public boolean isReadyToSeek() {
        return mediaPlayer != null && mediaPlayer.isPrepared();
    }

    public long getCurrentTime() {
        // Needs a non-null engine; getCurrentPlayTime is the guarded form.
        return mediaPlayer.getWatchedTimeMs();
    }

    boolean isMediaPlayerReleased() {
        // True both when no engine exists and when the current one has been released.
        return mediaPlayer == null || mediaPlayer.isReleased();
    }

    void setAudioLevel(float level) {
        // Sets the volume whenever an engine exists, unlike updateAudioLevel, which skips an equal
        // value.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(level);
        }
    }

    void updateAudioLevel(float level) {
        // Skips the call when the level already equals getVolume(). The comparison is exact, so levels
        // that differ by any amount are still applied.
        if (mediaPlayer != null && mediaPlayer.getVolume() != level) {
            mediaPlayer.setVolume(level);
        }
    }

    void play() {
        // play, pause, seek and both prepareToPlay overloads call the engine directly and need one
        // to exist.
        mediaPlayer.play();
    }


    public void playNextVideo(long startPosition) {
        if (mediaPlayer != null) {
            mediaPlayer.playNext(startPosition);
        }
    }

    public void playPreviousVideo(long startPosition) {
        if (mediaPlayer != null) {
            mediaPlayer.playPrevious(startPosition);
        }
    }

    void pause() {
        mediaPlayer.pause();
    }

    void seek(long timeMillis) {
        mediaPlayer.seekTo(timeMillis);
    }

    void prepareToPlay(long startTime) {
        // Both prepareToPlay overloads only seek: this one within the current item, the other to a
        // start time in the playlist item at videoIndex.
        mediaPlayer.seekTo(startTime);
    }

    void prepareToPlay(int videoIndex, long startTime) {
        mediaPlayer.seekToPosition(videoIndex, startTime);
    }

    @Deprecated
    // This method does not do anything
    public void trySetSinkSurface(VideoSink videoSink) {
    }

    public void getCurrentBitmap(BitmapCallbacks.OnBitmapAvailableListener bitmapListener, int width) {
        // Without a prepared engine no frame is captured and the listener is never called.
        if (isPlaybackReady() && mediaPlayer != null) {
            mediaPlayer.captureFrame(bitmapListener, width);
        }
    }

    @Deprecated
    // This method does not do anything
    public void setPlaceHolderImage(@Nullable Bitmap bitmapData) {
    }

    @Nullable
    VdmsPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    boolean getRestartOnInitialized() {
        // Read after initialization finishes to decide whether a deferred trySetDataSource must
        // run again.
        return restartOnInitialized;
    }

    public void updateWithMediaTrack(MediaTrack selectedMediaTrack) {
        // The track is applied only when the player is an instance of NotificationHost; otherwise the
        // call is ignored without notice.
        if (mediaPlayer instanceof NotificationHost) {
            mediaPlayer.selectTrack(selectedMediaTrack);
        }
    }

    public List<MediaTrack> getAudioTracks() {
        // Null, not an empty list, when there is no engine.
        return mediaPlayer == null ? null : mediaPlayer.getAvailableTracks();
    }

    public void setRepeat(boolean repeat) {
        if (mediaPlayer != null) {
            mediaPlayer.setRepeat(repeat);
        }
    }

    public void setMetadataListener(AdBreakListener qualityListener) {
        if (mediaPlayer != null) {
            // The listener is registered as the engine's ad break listener; without an engine it
            // is dropped.
            mediaPlayer.setAdBreakListener(qualityListener);
        }
    }

    public List<MediaItem> getCurrentMediaItems() {
        // A fresh list is filled from the engine's playlist, or left empty without an engine, so
        // callers can modify it without changing the engine's playlist.
        List<MediaItem> mediaItems = new ArrayList<>();
        if (mediaPlayer != null) {
            mediaItems.addAll(mediaPlayer.getPlaylist());
        }
        return mediaItems;
    }

    @Nullable
    public MediaItem getCurrentMediaItem() {
        // Null without an engine, as with getCurrentBreakItem.
        return mediaPlayer == null ? null : mediaPlayer.getCurrentMediaItem();
    }

    @Nullable
    public BreakItem getCurrentBreakItem() {
        return mediaPlayer == null ? null : mediaPlayer.getCurrentBreak();
    }

}
