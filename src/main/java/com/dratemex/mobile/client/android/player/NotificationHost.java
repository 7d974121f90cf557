/*
 * Wraps an ExoPlayer-based video player around a playlist media source and turns the engine's raw
 * callbacks into higher-level playback, buffering, seek, bitrate, caption, track, metadata and
 * ad-break events for registered listeners. Engine callbacks such as onPlayerStateChanged,
 * onPositionDiscontinuity, onTimelineChanged, onTracksChanged and onPlayerError update shared
 * flags (prepared, buffering, playbackBegun, seekPending, playingAd). They then fan out to
 * per-kind broadcasters, which addPlayerListener fills in one call. setPlaylist builds the
 * PlaylistMediaSource, and seekToPosition or restoreState prepares the engine with it and starts
 * the media clock that drives the stall monitor. The nested PlaybackStateController holds the
 * lifecycle state and emits the matching callbacks, and destroy releases the engine, tears the
 * broadcasters down and reports the release through telemetry.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.EventStream;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.dratemex.adaptive.selection.SelectionState;
import com.dratemex.mobile.client.android.analytics.TelemetryEventBroadcaster;
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SurfaceChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ads.ExoMediaPlayer;
import com.dratemex.mobile.client.android.player.ads.HttpDataSourceFactory;
import com.dratemex.mobile.client.android.player.ads.LoadErrorListener;
import com.dratemex.mobile.client.android.player.ads.MediaItemLoadListener;
import com.dratemex.mobile.client.android.player.ads.MediaSourceFactory2;
import com.dratemex.mobile.client.android.player.ads.PlaylistMediaSource;
import com.dratemex.mobile.client.android.player.ads.SourceErrorListener;
import com.dratemex.mobile.client.android.player.ads.TimeShiftRenderer;
import com.dratemex.mobile.client.android.player.util.PeriodicClock;
import com.dratemex.mobile.client.android.player.listeners.AdBreakListener;
import com.dratemex.mobile.client.android.player.listeners.AdMetadataListener;
import com.dratemex.mobile.client.android.player.listeners.BitrateListener;
import com.dratemex.mobile.client.android.player.listeners.BufferListener;
import com.dratemex.mobile.client.android.player.listeners.CaptionListener;
import com.dratemex.mobile.client.android.player.listeners.DataListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackTimeTracker;
import com.dratemex.mobile.client.android.player.listeners.PlayerEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlayerTelemetryBridge;
import com.dratemex.mobile.client.android.player.listeners.StallListener;
import com.dratemex.mobile.client.android.player.listeners.StringSetListener;
import com.dratemex.mobile.client.android.player.listeners.TrackListener2;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.ScalablePlayerView;
import com.dratemex.mobile.client.android.player.ui.SurfaceVideoView;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

/**
 * Registered in the constructor as the engine's text output and as one of its metadata outputs, so
 * onCues and onMetadata below receive the engine's captions and timed metadata directly.
 */
public class NotificationHost extends ExoVideoPlayer implements TextOutput, MediaItemLoadListener, PlaybackObserver,
    VdmsPlayer {

    /**
     * Log tag shared by this class's debug lines; the live-break branch of onPositionDiscontinuity
     * logs under its own tag instead.
     */
    private static final String TAG = "s";

    /**
     * A ContentChangeListener rather than a plain broadcaster, so every onContentChanged sent
     * through this field is filtered to real item or break changes; ad listeners, playback
     * listeners and each PlaylistMediaSource all share this one instance.
     */
    private final PlaybackListener.PlaybackListenerBroadcaster playerEventListeners =
        new ContentChangeListener();
    private final StallListener.StallListenerBroadcaster stallListeners = new StallListener.StallListenerBroadcaster();
    private final CaptionListener.CaptionListenerBroadcaster captionListeners =
        new CaptionListener.CaptionListenerBroadcaster();
    private final BufferListener.BufferListenerBroadcaster bufferListeners =
        new BufferListener.BufferListenerBroadcaster();
    public PlaybackStateController stateController;
    /**
     * Registered as a stall listener in the constructor; getWatchedTimeMs reads its watchedMs, so
     * it counts only what reaches stallListeners.
     */
    private final PlaybackTimeTracker playTimeTracker =
        new PlaybackTimeTracker(this);
    private final BitrateListener.BitrateListenerBroadcaster bitrateListeners =
        new BitrateListener.BitrateListenerBroadcaster();
    private final MultiAudioTrackListener.MultiAudioTrackListenerBroadcaster multiAudioListeners =
        new MultiAudioTrackListener.MultiAudioTrackListenerBroadcaster();
    /**
     * Receives the string-set listeners; destroy removes it from this player's multi-audio
     * listeners and destroys its own trackListeners.
     */
    private final TrackLanguageManager languageManager = new TrackLanguageManager(this);
    private final TrackListener2.TrackListenerRegistry trackListeners =
        new TrackListener2.TrackListenerRegistry();
    /**
     * Added to the engine as a metadata output ahead of this class; its single adBreakListener
     * slot is filled by setAdBreakListener and cleared in destroy.
     */
    private final AdMetadataListener adMetadataListener =
        new AdMetadataListener();
    private final DataListener.DataListenerBroadcaster metadataListeners =
        new DataListener.DataListenerBroadcaster();
    private final VideoAPITelemetryListener.Base videoApiListeners = new VideoAPITelemetryListener.Base();
    /**
     * Target of onLoadError and onLoadSuccess, which only forward to it; setMediaSourceListener
     * replaces the default LoadErrorListener.
     */
    private MediaItemLoadListener mediaItemLoadListener =
        new LoadErrorListener();
    /**
     * Registered on six broadcasters by setTelemetryDecorator; restoreState unregisters the old
     * bridge from the same six before a new one is built, and reportTelemetryEvent and onLoadError
     * send through whichever bridge is current.
     */
    private PlayerTelemetryBridge telemetryBridge;
    private TelemetryEventDecorator telemetryDecorator;
    /**
     * Outlives restoreState: a restored decorator is pointed back at this same broadcaster, so
     * telemetry listeners added before the restore keep receiving events.
     */
    private TelemetryEventBroadcaster telemetryBroadcaster;
    /**
     * Added to mediaClock by startClock, which also points its playTimeListener at stallListeners;
     * destroy removes it from the clock.
     */
    public PlaybackStallMonitor stallMonitor;
    /**
     * Copied from the config in the constructor; isCrashReportingActive also requires the crash
     * manager to have been started.
     */
    private boolean crashReporting;
    private PingScheduler pingScheduler;
    private CueManager cueManager;
    private Context context;
    /**
     * Last engine state seen by onPlayerStateChanged; it is written after the switch so the ended
     * case can tell a fresh transition into state 4 from a repeated one.
     */
    private int playbackState;
    /**
     * Follows onLoadingChanged and is cleared on the first ready state after a reset; isPlaying
     * reads it.
     */
    private boolean preparing;
    /**
     * Set on the first ready state after resetPlayback, which is where onPrepared is sent;
     * resetPlayback clears it so a new playlist sends onPrepared again.
     */
    private boolean prepared;
    /**
     * True between an onBufferStart and its matching onBufferComplete, so each rebuffer is
     * reported once as a pair.
     */
    private boolean buffering;
    /**
     * Ad flag as of the last position discontinuity; onPositionDiscontinuity reads the previous
     * value before overwriting it, and isInBreak uses it.
     */
    private boolean playingAd;
    /**
     * Set by seekToOffset and consumed on the next ready state, where onSeekComplete is sent.
     */
    private boolean seekPending;
    /**
     * Set when the state controller enters STATE_RELEASED and cleared by resetPlayback; while it
     * is true isAlive returns false.
     */
    private boolean released;
    /**
     * Running total of dropped frames since the last resetPlayback.
     */
    private int droppedFrames;
    /**
     * Becomes true on the first ready state with playWhenReady set; it gates buffer events, the
     * onPaused callback and isSeekable.
     */
    boolean playbackBegun;
    /**
     * Set by onRenderedFirstFrame and cleared by resetPlayback.
     */
    private boolean renderedFirstFrame;
    /**
     * Audio tracks from the most recent onTracksChanged that found any; it stays null until then
     * and is returned as is by getAvailableTracks.
     */
    List<MediaTrack> audioTracks;
    /**
     * Unmodifiable copy of the last list given to setPlaylist; play from idle, the
     * behind-live-window error path and saveState rebuild or save the playlist from it.
     */
    @Nullable
    List<MediaItem> mediaItems;
    /**
     * Rebuilt by every setTelemetryDecorator call, including the one in restoreState;
     * getCurrentBreak, isInBreak and the live-break code in onPositionDiscontinuity read it.
     */
    private LiveInStreamBreakManager breakManager;
    /**
     * Drives the stall monitor; play and seekToOffset start it with a 1000 ms period, while pause,
     * stop, the ended state and destroy stop it.
     */
    public PeriodicClock mediaClock;
    /**
     * Scratch period reused by getPositionInWindow so that a position query allocates nothing.
     */
    private Timeline.Period tmpPeriod;
    /**
     * Zero for seekable content, otherwise the live playback offset from getLivePosition; the
     * time-shift renderer adds it to every render position, and onTimelineChanged and
     * onPositionDiscontinuity recompute it.
     */
    private long playlistOffset = 0;
    /**
     * May stay null, in which case isOmidEnabled returns false and the live-break code skips break
     * creation.
     */
    public OmEnabledCheck omidManager;
    /**
     * Posted by pause and cancelled by play, stop and destroy; its pending flag tells play that a
     * long pause was recovered.
     */
    private LivePauseRecovery livePauseRecovery = new LivePauseRecovery();
    /**
     * Random per instance; restoreState overwrites it with the snapshot's id and saveState stores
     * it.
     */
    private String sessionId = UUID.randomUUID().toString();
    /**
     * -1 for an empty or null playlist, 0 right after a new source is built, then the engine's
     * window index after each discontinuity; getCurrentMediaItem falls back to it when the
     * timeline window has no media item tag.
     */
    private int currentIndex;
    private AtomicLong nextId = new AtomicLong(0);
    /**
     * Mirror of the last playWhenReady value the engine reported, stored before the state switch
     * runs.
     */
    public boolean playWhenReady;

    /**
     * With this constructor context, stateController, mediaClock, stallMonitor, the telemetry
     * objects, pingScheduler and cueManager all stay null.
     */
    @VisibleForTesting
    public NotificationHost() {
        super();
    }

    private NotificationHost(Context context, PlaybackSurface playerView, LightrayData data, PlayerConfig config,
                             int mediaSourceList, int defaultDimensions, int currentIndex, Object state,
                             VideoCache videoCache, OkHttpClient httpClientBuilder) {

        // exoPlayer is read right after super returns, so the super constructor has to have
        // created it; the three ints given to this constructor are not forwarded, and -1, -1 go to
        // super instead.
        super(context, playerView, data, config, -1, -1, state, videoCache, httpClientBuilder);

        this.context = context;
        stateController = new PlaybackStateController();
        SimpleExoPlayer player = this.exoPlayer;
        // The text output and both metadata outputs are attached once here; destroy detaches only
        // the text output before releasing the engine.
        player.addTextOutput(this);
        exoPlayer.addMetadataOutput(adMetadataListener);
        exoPlayer.addMetadataOutput((MetadataOutput) this);
        tmpPeriod = new Timeline.Period();
        // Needs the config; startClock later connects it to mediaClock and stallListeners.
        stallMonitor = new PlaybackStallMonitor(this, config);
        // Ticks every 1000 ms; play() and seekToOffset start it again with the same period.
        mediaClock = new PeriodicClock("MediaClock", 1000L);
        // playTimeTracker is registered before the telemetry bridge exists, so it is not part of
        // what restoreState removes and re-adds.
        addStallListener(playTimeTracker);
        // Has to exist before setTelemetryDecorator, because the decorator wraps it and
        // addTelemetryListener writes to it.
        telemetryBroadcaster = new TelemetryEventBroadcaster();
        // decorator only used to decorate the event.
        setTelemetryDecorator(new TelemetryEventDecorator(telemetryBroadcaster));
        // pingScheduler and cueManager are created last. addPlayerListener and removePlayerListener
        // use cueManager, so they depend on construction having finished.
        pingScheduler = new PingScheduler(this);
        // Created last because addPlayerListener and removePlayerListener dereference
        // cueManager.cueListeners.
        cueManager = new CueManager(this);
        crashReporting = config.crashReportingEnabled;
    }

    /**
     * Chains through the private two-argument constructor with the default config.
     */
    protected NotificationHost(Context context) {
        this(context, PlayerConfig.DEFAULT);
    }

    /**
     * Passes null for view, lightray data, payload, cache and HTTP client to the public
     * constructor.
     */
    private NotificationHost(Context context, PlayerConfig config) {
        this(context, null, null, config, null, null, null);
    }

    public NotificationHost(@NonNull Context context,
                            @Nullable PlaybackSurface playerView, @Nullable LightrayData lightrayCollection,
                            @NonNull PlayerConfig config, @Nullable Object payload, @Nullable VideoCache videoCache,
                            @Nullable OkHttpClient httpClientBuilder
    ) {
        this(context, playerView, lightrayCollection,
            config, -1, -1,
            -1, payload, videoCache, httpClientBuilder);
    }

    /**
     * Installs the decorator, reports the player request and registers the telemetry bridge.
     */
    private void setTelemetryDecorator(@NonNull TelemetryEventDecorator decorator) {
        telemetryDecorator = decorator;

        // The requested event is stamped with elapsedRealtime and goes out through the new
        // decorator before the bridge is built, so each call, including from restoreState, reports
        // one more request.
        telemetryDecorator.onEvent(new PlayerRequestedEvent(SystemClock.elapsedRealtime()));
        // The bridge is built on the decorator just installed, and its registrations on the six
        // broadcasters below are the ones restoreState later undoes.
        telemetryBridge = new PlayerTelemetryBridge(this, telemetryDecorator);
        addPlaybackListener(telemetryBridge);
        addBufferListener(telemetryBridge);
        addBitrateListener(telemetryBridge);
        addStallListener(telemetryBridge);
        addMetadataListener(telemetryBridge);
        addVideoApiListener(telemetryBridge);
        // A fresh break manager means any break that was current before a restore is dropped.
        breakManager = new LiveInStreamBreakManager(this);
    }

    /**
     * Registers one listener on twelve channels; removePlayerListener undoes the same twelve in
     * the same order, and both need cueManager, so neither may run on an instance built with the
     * test constructor.
     */
    @Override
    public final void addPlayerListener(PlayerEventListener playerListener) {
        addPlaybackListener(playerListener);
        addBufferListener(playerListener);
        addStallListener(playerListener);
        addBitrateListener(playerListener);
        addCaptionListener(playerListener);
        cueManager.cueListeners.registerListener(playerListener);
        addMetadataListener(playerListener);
        addStringSetListener(playerListener);
        addMultiAudioTrackListener(playerListener);
        addTrackListener(playerListener);
        addTelemetryListener(playerListener);
        addVideoApiListener(playerListener);
    }

    @Override
    public final void removePlayerListener(PlayerEventListener playerListener) {
        removePlaybackListener(playerListener);
        removeBufferListener(playerListener);
        removeStallListener(playerListener);
        removeBitrateListener(playerListener);
        removeCaptionListener(playerListener);
        cueManager.cueListeners.unregisterListener(playerListener);
        removeMetadataListener(playerListener);
        removeStringSetListener(playerListener);
        removeMultiAudioTrackListener(playerListener);
        removeTrackListener(playerListener);
        removeTelemetryListener(playerListener);
        removeVideoApiListener(playerListener);
    }

    /**
     * Builds the engine with an extra TimeShiftRenderer appended to the renderer list and with the
     * custom bandwidth meter when one is set.
     */
    @Override
    protected final ExoMediaPlayer buildExoPlayer(
        Context context,
        TrackSelector trackSelector,
        LoadControl loadControl,
        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
        int extensionRendererMode) {
        HttpDataSourceFactory httpDataSourceFactory = new HttpDataSourceFactory(context, drmSessionManager, 0) {

            @Override
            public final void appendRenderers(TextOutput eventHandler,
                                              Looper looper,
                                              ArrayList<Renderer> out) {

                // The appended renderer is fed the text output and looper it is handed; its render
                // shifts the position by playlistOffset, read on every call so that a new offset
                // applies at once.
                out.add(new TimeShiftRenderer(eventHandler, looper) {
                    // E.g. positionUs 5000000 with playlistOffset 2000 renders at 5002000; with
                    // seekable content the offset is 0 and the position passes through unchanged.
                    @Override
                    public final void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
                        // shift the render position by the playlist offset
                        super.render(positionUs + NotificationHost.this.playlistOffset, elapsedRealtimeUs);
                    }

                    @Override
                    public final boolean isEnded() {
                        return true;
                    }
                });
            }
        };

        // customBandwidthMeter wins when non-null, otherwise the default meter is used;
        // Util.getLooper gives the calling thread's looper, or the main looper when that thread
        // has none.
        return new ExoMediaPlayer(context, httpDataSourceFactory,
            trackSelector, loadControl,
            customBandwidthMeter != null
                ? customBandwidthMeter
                : bandwidthMeter,
            drmSessionManager,
            Util.getLooper());
    }

    /**
     * Ad listeners land in the same broadcaster as playback listeners, so they get every playback
     * callback, not only ad ones.
     */
    @Override
    public final void addAdListener(PlaybackListener playbackListener) {
        playerEventListeners.registerListener(playbackListener);
    }

    @Override
    public final void addMetadataListener(DataListener dataListener) {
        metadataListeners.registerListener(dataListener);
    }

    @Override
    public final void addStallListener(StallListener playbackListener) {
        stallListeners.registerListener(playbackListener);
    }

    @Override
    public final void addTelemetryListener(TelemetryListener playerEventListener) {
        telemetryBroadcaster.addTelemetryListener(playerEventListener);
    }

    @Override
    public final void addBufferListener(BufferListener bufferListener) {
        bufferListeners.registerListener(bufferListener);
    }

    @Override
    public final void addBitrateListener(BitrateListener playbackListener) {
        bitrateListeners.registerListener(playbackListener);
    }

    @Override
    public final void addCaptionListener(CaptionListener captionEventListener) {
        captionListeners.registerListener(captionEventListener);
    }

    @Override
    public final void removeAdListener(PlaybackListener playbackListener) {
        playerEventListeners.unregisterListener(playbackListener);
    }

    @Override
    public final void removeMetadataListener(DataListener dataListener) {
        metadataListeners.unregisterListener(dataListener);
    }

    @Override
    public final void removeCaptionListener(CaptionListener captionEventListener) {
        captionListeners.unregisterListener(captionEventListener);
    }

    @Override
    public final void removeStallListener(StallListener playbackListener) {
        stallListeners.unregisterListener(playbackListener);
    }

    @Override
    public final void removeBufferListener(BufferListener bufferListener) {
        bufferListeners.unregisterListener(bufferListener);
    }

    @Override
    public final void removeTelemetryListener(TelemetryListener playerEventListener) {
        telemetryBroadcaster.removeTelemetryListener(playerEventListener);
    }

    /**
     * A single slot rather than a list: each call replaces the previous ad-break listener, and
     * null clears it.
     */
    @Override
    public final void setAdBreakListener(AdBreakListener adBreakListener) {
        adMetadataListener.adBreakListener = adBreakListener;
    }

    /**
     * Private, so outside code can only drop a bitrate listener through removePlayerListener;
     * restoreState uses it for the telemetry bridge.
     */
    private void removeBitrateListener(BitrateListener playbackListener) {
        bitrateListeners.unregisterListener(playbackListener);
    }

    @Override
    public final void addMultiAudioTrackListener(MultiAudioTrackListener multiAudioTrackListener) {
        multiAudioListeners.registerListener(multiAudioTrackListener);
    }

    @Override
    public final void removeMultiAudioTrackListener(MultiAudioTrackListener multiAudioTrackListener) {
        multiAudioListeners.unregisterListener(multiAudioTrackListener);
    }

    @Override
    public final void addTrackListener(TrackListener2 playerEventListener) {
        trackListeners.registerListener(playerEventListener);
    }

    @Override
    public final void removeTrackListener(TrackListener2 playerEventListener) {
        trackListeners.unregisterListener(playerEventListener);
    }

    @Override
    public final void addVideoApiListener(VideoAPITelemetryListener listener) {
        videoApiListeners.registerListener(listener);
    }

    private void removeVideoApiListener(VideoAPITelemetryListener listener) {
        videoApiListeners.unregisterListener(listener);
    }

    /**
     * String-set listeners are kept by languageManager rather than by a broadcaster field here.
     */
    @Override
    public final void addStringSetListener(StringSetListener eventListener) {
        languageManager.addListener(eventListener);
    }

    @Override
    public final void removeStringSetListener(StringSetListener eventListener) {
        languageManager.removeListener(eventListener);
    }

    @Override
    public final void onDroppedFrames(int droppedFrameCount, long elapsedMs) {
        super.onDroppedFrames(droppedFrameCount, elapsedMs);
        // Counts add up across callbacks until resetPlayback; e.g. reports of 3 and then 5 give 8.
        droppedFrames = droppedFrameCount + droppedFrames;
    }

    @Override
    public final int getDroppedFrameCount() {
        return droppedFrames;
    }

    @Override
    protected final PlaybackSurface.SurfaceCallback createSurfaceCallback() {
        return new PlaybackSurface.SurfaceCallbackAdapter() {
            @Override
            public final void onSurfacesCreated(Surface[] surfaces) {
                // The base class receives the surfaces first; the sizes then come from the view
                // and the screen from the context's display metrics.
                NotificationHost.this.setSurfaces(surfaces);
                PlaybackSurface view = NotificationHost.this.getPlayerView();
                int playerWidth = view.getVideoWidth();
                int playerHeight = view.getVideoHeight();
                DisplayMetrics metrics = NotificationHost.this.context.getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                // Height is passed before width, in the same order as onSizeAvailable in
                // onVideoSizeChanged.
                NotificationHost.this.playerEventListeners.onPlayerSizeAvailable(playerHeight, playerWidth);
                // Only a ScalablePlayerView exposes an inner view; for any other surface the
                // telemetry event gets null.
                View internalView = view instanceof ScalablePlayerView ? ((ScalablePlayerView) view).view : null;
                NotificationHost.this.reportTelemetryEvent(new SurfaceChangedEvent(internalView, screenWidth, screenHeight, playerWidth, playerHeight));
            }

            @Override
            public final void onSurfacesDestroyed(Surface[] surfaces) {
                // Surface loss only clears the engine's surfaces; the callback stays registered on
                // the view until setPlaybackSurface swaps it.
                NotificationHost.this.clearSurfaces();
            }
        };
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        this.playWhenReady = playWhenReady;
        Log.d(TAG, "playwhenready: " + playWhenReady + "; playbackState: " + playbackState);

        switch (playbackState) {
            case 1: // idle
                playerEventListeners.onIdle();
                break;
            case 2: // buffering
                // Buffer start is reported only while playing, after playback has begun and when
                // no buffer event is already open, so the initial load and buffering while paused
                // are not reported.
                if (playWhenReady && playbackBegun && !buffering) {
                    buffering = true;
                    bufferListeners.onBufferStart();
                }
                break;
            case 3: // ready
                // Closes the buffer event opened in state 2 before any seek or prepare handling.
                if (playbackBegun && buffering) {
                    buffering = false;
                    bufferListeners.onBufferComplete();
                }
                if (seekPending) {
                    seekPending = false;
                    // While the controller is in the error state the completed seek reports
                    // position 0 instead of the engine position.
                    bufferListeners.onSeekComplete(stateController.isInErrorState() ? 0 : exoPlayer.getCurrentPosition()
                    );
                    // When paused, handling ends after the seek completes, so neither onPrepared
                    // nor onPaused is sent by this callback.
                    if (!playWhenReady) {
                        break;
                    }
                }
                // First ready state after a reset: onPrepared goes out once; when paused nothing
                // more is sent. E.g. a first ready with playWhenReady true sends onPrepared,
                // onPlaybackBegun and onPlaying in that order.
                if (!prepared) {
                    preparing = false;
                    prepared = true;
                    playerEventListeners.onPrepared();
                    if (!playWhenReady) {
                        break;
                    }
                }
                // onPlaybackBegun is sent once, onPlaying on every ready state while playing, and
                // onPaused only after playback has begun.
                if (playWhenReady) {
                    if (!playbackBegun) {
                        playbackBegun = true;
                        playerEventListeners.onPlaybackBegun();
                    }
                    playerEventListeners.onPlaying();
                } else if (playbackBegun) {
                    playerEventListeners.onPaused();
                }
                break;
            case 4: // ended
                // Only a transition into the ended state reports; repeated ended callbacks are
                // ignored. The buffered duration is passed as both play time and buffered time,
                // then the media clock stops.
                if (this.playbackState != playbackState) {
                    stallListeners.onPlayTimeChanged(this.getBufferedDuration(), this.getBufferedDuration());
                    playerEventListeners.onPlayComplete();
                    mediaClock.stop();
                }
                break;
            default:
                Log.w(TAG, "Unknown State: " + playbackState);
                break;
        }
        // Stored after the switch so the ended case above compares against the previous state.
        this.playbackState = playbackState;
    }

    @Override
    public void onDrmSessionReleased() {
        // Without an engine there is no content to describe, so only the base handling runs.
        if (exoPlayer == null) {
            super.onDrmSessionReleased();
            return;
        }

        super.ended = true;
        // ended is set before the content change is announced; the ContentChangeListener filter
        // drops it when the item and break are the same instances as last time.
        playerEventListeners.onContentChanged(getContentType(), getCurrentMediaItemInternal(), getCurrentBreak());
        super.onDrmSessionReleased();
    }

    @Override
    public final void onLoadingChanged(boolean isPreparing) {
        super.onLoadingChanged(isPreparing);
        this.preparing = isPreparing;
        // onPreparing is sent only before the first prepare; loading later in playback updates the
        // flag silently.
        if (preparing && !prepared) {
            playerEventListeners.onPreparing();
        }
    }

    @Override
    public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        super.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        // Height before width, as in onPlayerSizeAvailable.
        playerEventListeners.onSizeAvailable(height, width);
    }

    /**
     * previousBitrate is read before the super call, so it holds the format from before this
     * event. When trackSelection.trackSelectionData is null the new bitrate equals the previous one, so no change
     * is reported. A bitrate of 0 or less is never reported.
     */
    @Override
    public final void onDownstreamFormatChanged(int trackType, @Nullable MediaSource.MediaPeriodId format,
                        MediaSourceEventListener.MediaLoadData trackSelection) {
        int previousBitrate = currentFormat == null ? 0 : currentFormat.bitrate;
        super.onDownstreamFormatChanged(trackType, format, trackSelection);
        if (trackSelection.trackFormat.bitrate > 0) {
            // If couldn't decide bitrate, pass previous bitrate
            int newBitrate = trackSelection.trackSelectionData != null
                ? trackSelection.trackFormat.bitrate : previousBitrate;
            // E.g. previous 800000 and a new format of 1200000 with selection data sends (1200000,
            // 800000); a repeat of 1200000 sends nothing.
            if (newBitrate != previousBitrate) {
                bitrateListeners.onBitRateChanged(trackSelection.trackFormat.bitrate, previousBitrate);
            }
        }
    }

    @Override
    public final void onBandwidthSample(int trackType, long startTime, long eventTime) {
        super.onBandwidthSample(trackType, startTime, eventTime);
        // The sample carries the indicated bitrate of the first track selection along with the
        // base class's positionUs and bitrateIndex.
        bitrateListeners.onBitRateSample(getIndicatedBitrate(), positionUs, trackType, bitrateIndex);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // Bitrate listeners see the new timeline first; the play time and content change that
        // follow are computed from it.
        bitrateListeners.onTimelineChanged(timeline, manifest);
        stallListeners.onPlayTimeChanged(getPositionInWindow(), getBufferedDuration());
        playerEventListeners.onContentChanged(getContentType(), getCurrentMediaItemInternal(), getCurrentBreak());
        // Before playback has begun isSeekable is false, so the offset comes from getLivePosition,
        // which is 0 unless the timeline is a PlaylistTimeline.
        playlistOffset = isSeekable() ? 0 : getLivePosition();
    }

    @Override
    public final void pausePlayerView() {
        PlaybackSurface view = getPlayerView();
        if (view == null) {
            return;
        }

        view.pause();
    }

    @Override
    public final int getAdCountInAdGroup() {
        // Returns -1 outside an ad; otherwise the count of the current ad group in the current
        // period, read through a newly allocated Period.
        return exoPlayer.isPlayingAd() ? exoPlayer.getCurrentTimeline().getPeriod(
            exoPlayer.getCurrentPeriodIndex(), new Timeline.Period(), false)
            .getAdCountInAdGroup(exoPlayer.getCurrentAdGroupIndex()) : -1;
    }

    @Override
    public final int getAdNumberInAdGroup() {
        // One-based; outside an ad the engine reports -1, which gives 0.
        return exoPlayer.getCurrentAdIndexInAdGroup() + 1;
    }

    @Override
    public final void setMediaItem(MediaItem mediaItem) {
        // A null item leaves the current playlist and source untouched, unlike setPlaylist(null),
        // which clears mediaItems.
        if (mediaItem == null) {
            return;
        }
        setPlaylist(Arrays.asList(mediaItem));
    }

    @Override
    public final void setPlaylist(final List<MediaItem> mediaItemList) {
        // Force unmodifiable
        mediaItems = mediaItemList == null ? null : Collections.unmodifiableList(new ArrayList<>(mediaItemList));

        // A null or empty list stores null or an empty copy and sets currentIndex to -1, but
        // leaves the engine and the current source as they are.
        if (mediaItemList == null || mediaItemList.isEmpty()) {
            currentIndex = -1;
            return;
        }
        // If the current PlaylistMediaSource accepts the new items, playback continues on it, and
        // flags, state and currentIndex are left as they were.
        if (mediaSource instanceof PlaylistMediaSource
            && ((PlaylistMediaSource) mediaSource).updateItems(mediaItemList)) {
            return;
        }

        // resetPlayback moves the state to STATE_CONSTRUCTED first. Because setState skips
        // repeats, this lets the STATE_INITIALIZED transition below fire onInitialized again for
        // each new playlist.
        resetPlayback();
        // Each rebuild gets a fresh factory and shares the broadcasters and the current break
        // manager with the new source.
        PlaylistMediaSource mediaSource2 = new PlaylistMediaSource(createMediaSource(),
            videoApiListeners, this, playerEventListeners, breakManager);
        mediaSource = mediaSource2;
        try {
            for (MediaItem mi : mediaItemList) {
                Log.d(TAG, "MediaItem added to playlistMediaSource with MediaItemRef : " + mi);
                mediaSource2.addItem(mi);
            }
            // The view is reset only after every item was added without error.
            if (playerView != null) {
                playerView.reset();
            }
            ended = false;
            // Neither branch prepares the engine; seekToPosition and restoreState are what call
            // prepare with mediaSource.
            stateController.setState(PlaybackStateController.STATE_INITIALIZED, null);
        } catch (IllegalStateException e) {
            // A failure to add an item becomes a fatal error, and setState then stops the engine;
            // currentIndex is still set to 0 below.
            stateController.setState(PlaybackStateController.STATE_ERROR,
                new PlaybackError(PlaybackError.ERROR_TYPE_FATAL, "1", "failed setSource"));
        }
        currentIndex = 0;
    }

    @NonNull
    private MediaSourceFactory2 createMediaSource() {
        // handler, lightraySdk and the source provider come from the base class.
        return new MediaSourceFactory2(createSourceProvider(), handler, this, lightraySdk);
    }

    private void resetPlayback() {
        // Moving to STATE_CONSTRUCTED sends onInitializing before the engine is stopped.
        stateController.setState(PlaybackStateController.STATE_CONSTRUCTED, null);
        // stop(false) halts the engine without resetting its position or source; the flags below
        // are cleared so the next ready state sends onPrepared and onPlaybackBegun again.
        exoPlayer.stop(false);
        playbackBegun = false;
        prepared = false;
        buffering = false;
        seekPending = false;
        // Clearing released makes isAlive true again after a destroy-and-reuse.
        released = false;
        droppedFrames = 0;
        renderedFirstFrame = false;
    }

    @Override
    public final float getVolume() {
        return exoPlayer.getVolume();
    }

    /**
     * Plays the next item of the playlist from the given position; nothing at the last item.
     */
    @Override
    public final void playNext(long startPositionMs) {
        // getPlaylist counts the items of the PlaylistMediaSource; e.g. at window 2 of 3 items, 3
        // < 3 fails and nothing happens.
        if (exoPlayer.getCurrentWindowIndex() + 1 < getPlaylist().size()) {
            seekToPosition(exoPlayer.getCurrentWindowIndex() + 1, startPositionMs);
        }
    }

    /**
     * Plays the previous item of the playlist from the given position; nothing at the first item.
     */
    @Override
    public final void playPrevious(long startPositionMs) {
        if (exoPlayer.getCurrentWindowIndex() > 0) {
            seekToPosition(exoPlayer.getCurrentWindowIndex() - 1, startPositionMs);
        }
    }

    @Override
    public final boolean isPrepared() {
        return prepared;
    }

    @Override
    public final boolean hasPlaybackBegun() {
        return playbackBegun;
    }

    @Override
    public final boolean hasRenderedFirstFrame() {
        return renderedFirstFrame;
    }

    @Override
    public final void setAutoPlay(boolean autoPlay) {
        exoPlayer.setPlayWhenReady(autoPlay);

    }


    @Override
    public final void seekToPosition(int windowIndex, long windowPositionMs) {
        Log.d(TAG, "prepareToPlay: " + windowIndex + " pos: " + windowPositionMs);
        // The clock is connected to the stall monitor before the engine is prepared, so stall
        // tracking covers the start of the new position.
        startClock();
        // Preparing with resetPosition and resetState set discards the previous timeline, and the
        // base seek then targets the newly prepared source.
        exoPlayer.prepare(mediaSource, true, true);
        super.seekToPosition(windowIndex, windowPositionMs);
    }

    @Override
    public final int getContentType() {
        // -1 without an engine, 1 during an ad, 0 for content.
        if (exoPlayer == null) {
            return -1;
        }

        return exoPlayer.isPlayingAd() ? 1 : 0;
    }

    /**
     * Returns null for an empty timeline or while an ad is playing. A timeline other than
     * PlaylistTimeline gives an empty selection.
     */
    @Override
    public final IntegerOptionSet getTrackSelectionOptions() {
        final Timeline timeline = exoPlayer.getCurrentTimeline();
        if (timeline.getWindowCount() == 0
            || exoPlayer.isPlayingAd()
        ) {
            return null;
        }

        final List<Integer> trackIds = new ArrayList<Integer>();
        final List<Boolean> selected = new ArrayList<Boolean>();
        // Any other timeline type skips the loop, giving empty lists instead of null.
        if (timeline instanceof PlaylistMediaSource.PlaylistTimeline) {
            final PlaylistMediaSource.PlaylistTimeline playlistTimeline = (PlaylistMediaSource.PlaylistTimeline) timeline;
            long periodDuration = 0;
            // Covers every period of the current window in order, so ad groups of later periods
            // get ids offset by the earlier durations.
            for (Timeline.Period p : playlistTimeline.getPeriods(exoPlayer.getCurrentWindowIndex())) {
                int trackGroupCount = p.getAdGroupCount();
                for (int i = 0; i < trackGroupCount; i++) {
                    long duration = p.getAdGroupTimeUs(i);
                    if (duration == C.TIME_END_OF_SOURCE) {
                        duration = p.durationUs;
                    }
                    // Each id is getAdGroupTimeUs(i) plus the durationUs totals of earlier periods, converted from
                    // microseconds to milliseconds. E.g. 30_000_000 earlier and 2_000_000 here
                    // give 32000. A postroll group counts as the end of its period. Equal ids
                    // from different groups are kept as duplicates.
                    int trackId = (int) TimeUnit.MICROSECONDS.toMillis(
                        periodDuration + duration);
                    trackIds.add(trackId);
                    // The option is selected when the engine has already played that ad group.
                    selected.add(p.hasPlayedAdGroup(i));
                }
                // Added after the period's groups, so the first period's ids are not offset.
                periodDuration += p.durationUs;
            }
        }
        return new TrackIdSelection(selected, trackIds);
    }

    /**
     * Holds parallel lists of group ids and played flags, index for index.
     */
    static final class TrackIdSelection implements IntegerOptionSet {

        private final List<Boolean> selected;
        private final List<Integer> trackIds;

        public TrackIdSelection(List<Boolean> selected,
                                List<Integer> trackIds) {
            this.selected = selected;
            this.trackIds = trackIds;
        }

        @Override
        public final boolean containsOption(Integer element) {
            // Looks up the first position of the id, so with duplicate ids only the first group's
            // flag counts; an id not in the list gives index -1, and get(-1) throws
            // IndexOutOfBoundsException.
            return selected.get(trackIds.indexOf(element));
        }

        @Override
        public final List<Integer> getOptionIds() {
            return trackIds;
        }
    }

    @Override
    @Nullable
    public final String getSessionId() {
        return sessionId;
    }

    @Override
    public final void play() {
        Log.d(TAG, "play");
        // setAutoPlay goes to the engine before listeners hear onPlayRequest.
        setAutoPlay(true);
        playerEventListeners.onPlayRequest();
        mediaClock.start(1000L);
        // Cancels any recovery still waiting from an earlier pause.
        handler.removeCallbacks(livePauseRecovery);
        // pending is set only by a recovery that stopped the engine, so the non-fatal report here
        // comes once per such stop.
        if (livePauseRecovery.pending) {
            livePauseRecovery.pending = false;
            playerEventListeners.onPlaybackNonFatalErrorEncountered("3", "Recovering from long pause on live");
        }
        // An idle engine (after stop or a recovery) has its playlist rebuilt from mediaItems; with
        // null mediaItems setPlaylist only sets currentIndex to -1.
        if (exoPlayer.getPlaybackState() == 1) {
            setPlaylist(mediaItems);
        }
    }

    /**
     * Schedules LivePauseRecovery after config.livePauseTimeoutMs. play(), stop() and destroy()
     * cancel it.
     */
    @Override
    public final void pause() {
        Log.d(TAG, "pause");
        exoPlayer.setPlayWhenReady(false);
        // Earlier posts are not removed here, but removeCallbacks in play, stop and destroy
        // removes every pending post of this runnable.
        handler.postDelayed(livePauseRecovery, config.livePauseTimeoutMs);
        mediaClock.stop();
    }

    @Override
    public final void seekToOffset(long offset) {
        Log.d(TAG, "seek to " + offset);
        // Null-checked because the test constructor leaves mediaClock unset.
        if (mediaClock != null) {
            mediaClock.start(1000L);
        }
        // Read before seekTo so onSeekStart reports where the seek came from.
        long lastKnownPosition = exoPlayer.getCurrentPosition();
        exoPlayer.seekTo(offset);
        // Consumed by the next ready state in onPlayerStateChanged, which sends onSeekComplete.
        seekPending = true;
        // no SEEK_START when rewinding an ended stream to its start
        if (!(exoPlayer.getPlaybackState() == 4 && offset == 0)) {
            bufferListeners.onSeekStart(lastKnownPosition, offset);
        }
    }

    @Override
    public final void skipToNext(final long positionMs) {
        // Without a PlaylistMediaSource, this and skipToPrevious do nothing.
        if (mediaSource instanceof PlaylistMediaSource) {
            ((PlaylistMediaSource) mediaSource).skipToNext(positionMs);
        }
    }

    @Override
    public final void skipToPrevious(final long positionMs) {
        if (mediaSource instanceof PlaylistMediaSource) {
            ((PlaylistMediaSource) mediaSource).skipToPrevious(positionMs);
        }
    }

    @Override
    public final void stop() {
        Log.d(TAG, "stop");
        exoPlayer.stop(false);
        // STATE_INVALID sends no callback, so stop is silent towards playback listeners apart from
        // what the engine reports.
        stateController.setState(PlaybackStateController.STATE_INVALID, null);
        handler.removeCallbacks(livePauseRecovery);
        if (mediaClock != null) {
            mediaClock.stop();
        }
    }

    @Override
    public final void destroy() {
        Log.d(TAG, "release");
        // Undoes the addTextOutput(this) from the constructor before release.
        if (exoPlayer != null) {
            exoPlayer.removeTextOutput(this);
        }
        // Position and buffered position are read before release and go to STATE_RELEASED, which
        // sends onPlayIncomplete when position is below buffered; e.g. 40000 and 52000 count as
        // incomplete, 52000 and 52000 do not.
        long position = exoPlayer.getCurrentPosition();
        long bufferedDuration = exoPlayer.getBufferedPosition();

        super.release();
        // Sets released, so isAlive, isPlaying and isLive turn false from here on.
        stateController.setState(PlaybackStateController.STATE_RELEASED, new Pair<>(position, bufferedDuration));

        // The ping scheduler's three listeners are removed from its own player reference.
        pingScheduler.player.removeStallListener(pingScheduler.playTimeListener);
        pingScheduler.player.removePlaybackListener(pingScheduler.playbackStartListener);
        pingScheduler.player.removeBufferListener(pingScheduler.seekListener);
        playerEventListeners.destroy();
        stallListeners.destroy();
        captionListeners.destroy();
        bufferListeners.destroy();
        multiAudioListeners.destroy();
        // languageManager removes itself from the multi-audio listeners here, after that
        // broadcaster was destroyed on the line above.
        languageManager.player.removeMultiAudioTrackListener(languageManager);
        languageManager.trackListeners.destroy();
        cueManager.cueListeners.destroy();
        // The stall monitor is detached before the clock stops so that no further tick reaches it.
        if (mediaClock != null) {
            mediaClock.listeners.remove(stallMonitor);
            mediaClock.stop();
        }
        // The release event goes out before the broadcaster is destroyed, so telemetry listeners
        // still receive it.
        telemetryDecorator.onEvent(new PlayerReleasedEvent(SystemClock.elapsedRealtime()));
        telemetryBroadcaster.destroy();
        // The ad-break slot is cleared so the listener is not held after release.
        adMetadataListener.adBreakListener = null;
        handler.removeCallbacks(livePauseRecovery);
    }

    @Override
    public final void reportTelemetryEvent(TelemetryEvent event) {
        // Events go through the bridge, which was built on the decorator, rather than straight to
        // the broadcaster.
        telemetryBridge.sendEvent(event);
    }

    @Override
    public final long getPositionInWindow() {
        if (exoPlayer == null) {
            return 0;
        }
        // Seekable content is measured from the start of the current period; e.g. position 65000
        // ms in a period that starts 60000000 us into the window gives 5000.
        if (isSeekable()) {
            long position = exoPlayer.getCurrentPosition();
            Timeline timeline = exoPlayer.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                position -= C.usToMs(timeline.getPeriod(
                    exoPlayer.getCurrentPeriodIndex(), tmpPeriod,
                    false).getPositionInWindowUs());
            }
            return position;
        } else {
            // Non-seekable content, which includes anything before playback has begun, returns the
            // raw engine position.
            return exoPlayer.getCurrentPosition();
        }
    }

    private long getLivePosition() {
        if (exoPlayer == null) {
            return 0;
        }
        final Timeline timeline = exoPlayer.getCurrentTimeline();
        // Only a PlaylistTimeline knows playback offsets; any other timeline gives 0.
        if (!(timeline instanceof PlaylistMediaSource.PlaylistTimeline)) {
            return 0;
        }

        final PlaylistMediaSource.PlaylistTimeline playlistTimeline = (PlaylistMediaSource.PlaylistTimeline) timeline;

        int periodIndex = exoPlayer.getCurrentPeriodIndex();
        final int windowIndex = playlistTimeline.getPeriod(
            periodIndex,
            new Timeline.Period(),
            false).windowIndex;

        // During an ad the offset also depends on the ad group and the ad's index inside it.
        return exoPlayer.isPlayingAd()
            ? playlistTimeline.getPlaybackOffset(
            windowIndex,
            periodIndex,
            exoPlayer.getCurrentAdGroupIndex(),
            exoPlayer.getCurrentAdIndexInAdGroup())
            : playlistTimeline.getPlaybackOffset(windowIndex, periodIndex);
    }

    @Override
    @Nullable
    public final MediaItem getCurrentMediaItem() {
        MediaItem currentItem = getCurrentMediaItemInternal();
        // Falls back to the playlist entry at currentIndex when the window has no media item tag,
        // provided the index is within the playlist.
        if (currentItem == null && currentIndex != -1 && getPlaylist().size() > currentIndex) {
            currentItem = getPlaylist().get(currentIndex);
        }
        return currentItem;
    }

    @Override
    public final long getBufferedDuration() {
        // A buffered position equal to that sentinel is turned into 0, as is a missing engine.
        if (exoPlayer == null || exoPlayer.getBufferedPosition() ==
            -9223372036854775807L) {
            return 0;
        }
        return exoPlayer.getBufferedPosition();
    }

    @Override
    public final long getBufferedAhead() {
        if (exoPlayer == null) {
            return 0;
        }
        // Content buffered position minus current position; e.g. 30000 and 12000 give 18000.
        return exoPlayer.getContentBufferedPosition() - exoPlayer.getCurrentPosition();
    }

    @Override
    public final long getIndicatedBitrate() {
        // Any missing link (engine, selections, first selection or its format) gives 0; only the
        // first selection is considered.
        if (exoPlayer == null || exoPlayer.getCurrentTrackSelections() == null
            || exoPlayer.getCurrentTrackSelections().length == 0
            || exoPlayer.getCurrentTrackSelections().get(0) == null
            || exoPlayer.getCurrentTrackSelections().get(0).getSelectedFormat() == null) {
            return 0;
        }
        return exoPlayer.getCurrentTrackSelections().get(0).getSelectedFormat().bitrate;
    }

    @Override
    public final void setRepeat(boolean repeat) {
        // Repeat means looping the current item; false turns repeat off entirely.
        exoPlayer.setRepeatMode(repeat ? SimpleExoPlayer.REPEAT_MODE_ONE : SimpleExoPlayer.REPEAT_MODE_OFF);
    }

    @Override
    public final long getObservedBitrate() {
        // The default meter's estimate even when a custom meter was given to the engine.
        return bandwidthMeter != null ? bandwidthMeter.getBitrateEstimate() : 0;
    }

    @Override
    public final long getMaxAllowedBitrate() {
        if (exoPlayer == null || exoPlayer.getCurrentTrackSelections() == null
            || exoPlayer.getCurrentTrackSelections().length == 0
            || exoPlayer.getCurrentTrackSelections().get(0) == null) {
            return 0;
        }
        // Takes the highest bitrate among tracks of the first selection's group that the selection
        // includes; e.g. a group of 500000, 1000000 and 2000000 with the first two selected gives
        // 1000000.
        TrackSelection selection = exoPlayer.getCurrentTrackSelections().get(0);
        long max = 0;
        for (int i = 0; i < selection.getTrackGroup().length; i++) {
            if (selection.indexOf(i) != -1) {
                max = Math.max(max, selection.getTrackGroup().getFormat(i).bitrate);
            }
        }
        return max;
    }

    @Override
    public final long getWindowOffset() {
        return getBufferedPosition();
    }

    @Override
    public final void setVolume(float volume) {
        // The old volume is read first so onAudioChanged can report the change from it to the new
        // one at the current position.
        float fromVolume = exoPlayer.getVolume();
        exoPlayer.setVolume(volume);
        playerEventListeners.onAudioChanged(exoPlayer.getCurrentPosition(), fromVolume, volume);
    }

    @Override
    public final void setPlaybackSurface(@Nullable PlaybackSurface surface) {
        // The old view's callback and the engine's surface are detached before the field is
        // replaced, so the previous view no longer drives this player.
        if (playerView != null) {
            playerView.removeCallback(surfaceCallback);
            exoPlayer.setVideoSurface((Surface) null);
        }

        // A null surface leaves the engine without a video surface and with no callback installed.
        playerView = surface;
        if (playerView == null) {
            return;
        }
        Log.d(TAG, "setting playbackSurface - " + ((surface instanceof SurfaceVideoView) ? "surfaceView" : "textureView"));
        Surface[] playerSurfaces = surface.getSurfaces();
        // Only the first surface of the view is given to the engine.
        exoPlayer.setVideoSurface(playerSurfaces != null ? playerSurfaces[0] : null);
        // A new callback is built for each view and kept in surfaceCallback so the next swap can
        // remove it.
        surfaceCallback = createSurfaceCallback();
        playerView.addCallback2(surfaceCallback);

        playerView.reset();
    }

    public final long getBitrateIndex() {
        return bitrateIndex;
    }

    @Override
    public final float getPlaybackSpeed() {
        return exoPlayer.getVolume();
    }

    @Override
    public final void captureFrame(final BitmapCallbacks.OnBitmapAvailableListener listener, int targetWidth) {
        PlaybackSurface view = getPlayerView();
        // Without a view the listener is answered at once with null.
        if (view == null) {
            listener.onBitmapAvailable(null);
            return;
        }
        // With a view, the bitmap captured by the view is passed through to the listener as is.
        view.captureFrame(new PlaybackSurface.BitmapCallback() {
            @Override
            public final void onCaptured(Bitmap bitmap) {
                listener.onBitmapAvailable(bitmap);
            }
        }, targetWidth);
    }

    @Override
    public final List<MediaTrack> getAvailableTracks() {
        return audioTracks;
    }

    @Override
    public final long getWatchedTimeMs() {
        return playTimeTracker.watchedMs;
    }

    /**
     * Sums the ad group counts over the window's periods that come before the current period, and
     * passes the current ad group index plus that sum to PlaylistMediaSource.skipAdGroup. E.g. one
     * earlier period with 4 and ad group 1 give 5. It does nothing unless an ad is playing and the
     * source is a PlaylistMediaSource.
     */
    @Override
    public final void skipAdGroup() {
        if (exoPlayer.isPlayingAd()
            && mediaSource instanceof PlaylistMediaSource) {
            PlaylistMediaSource playlistSource = (PlaylistMediaSource) mediaSource;

            int mediaItemIndex = exoPlayer.getCurrentWindowIndex();
            Timeline.Window window
                = exoPlayer.getCurrentTimeline().getWindow(exoPlayer.getCurrentWindowIndex(), new Timeline.Window(), false);
            int offset = 0;
            for (int i = window.firstPeriodIndex; i <= window.lastPeriodIndex; ++i) {
                if (i < exoPlayer.getCurrentPeriodIndex()) {
                    offset += exoPlayer.getCurrentTimeline().getPeriod(
                        i, new Timeline.Period(), false).getAdGroupCount();
                }
            }

            playlistSource.skipAdGroup(
                mediaItemIndex, exoPlayer.getCurrentAdGroupIndex() + offset);
        }
    }

    /**
     * Replaces the LoadErrorListener default; onLoadError and onLoadSuccess forward only to the
     * listener set last.
     */
    public final void setMediaSourceListener(@NonNull MediaItemLoadListener listener) {
        this.mediaItemLoadListener = listener;
    }

    @Override
    public final List<MediaItem> getPlaylist() {
        // A new list on every call, empty unless the source is a PlaylistMediaSource, so edits to
        // it do not reach the source.
        List<MediaItem> items = new ArrayList<>();

        if (mediaSource instanceof PlaylistMediaSource) {
            PlaylistMediaSource playlistSource = (PlaylistMediaSource) mediaSource;
            items.addAll(playlistSource.getItems());
        }

        return items;
    }

    /**
     * The item and the weak error-listener reference are passed on unchanged.
     */
    @Override
    public void onLoadError(
        MediaItem mediaItem,
        WeakReference<SourceErrorListener> listener) {
        mediaItemLoadListener.onLoadError(mediaItem, listener);
    }

    @Override
    public void onLoadSuccess(MediaItem mediaItem) {
        mediaItemLoadListener.onLoadSuccess(mediaItem);
    }

    @Override
    public final boolean isPlaying() {
        return stateController.isAlive() && !preparing;
    }

    @Override
    public final boolean isBuffering() {
        return released;
    }

    /**
     * True when a player exists, released is false, the state is not an error, and either prepared
     * is set or the playback state is 2, 3 or 4.
     */
    @Override
    public final boolean isLive() {
        return stateController.isAlive()
            && !stateController.isInErrorState()
            && (
            prepared
                || stateController.isPlaying()
                || stateController.isPaused()
                || stateController.isEnded()
        );
    }

    @Override
    public final boolean isMuted() {
        return playbackBegun;
    }

    @Override
    public final boolean isAdPlaying() {
        return firstFrameRendered;
    }

    public final boolean isInBreak() {
        // True during a live in-stream break or when the engine was in an ad at the last
        // discontinuity.
        return breakManager.hasCurrentBreak() || playingAd;
    }

    @Override
    public final boolean isSeekable() {
        // False until playback has begun, so playlistOffset, getPositionInWindow and saveState
        // take the non-seekable path up to the first ready state while playing.
        return getCurrentMediaItemInternal() != null
            && playbackBegun
            && (exoPlayer.isCurrentWindowSeekable() || exoPlayer.getBufferedPosition() == -9223372036854775807L);
    }

    /**
     * Package-private; the live-break code asks it before creating any break item.
     */
    final boolean isOmidEnabled() {
        if (omidManager == null) {
            return false;
        }
        return omidManager.isOMEnabled();
    }

    // The media item is the tag of the current timeline window.
    @Nullable
    private MediaItem getCurrentMediaItemInternal() {
        if (exoPlayer == null) {
            return null;
        }

        int windowIndex = exoPlayer.getCurrentWindowIndex();
        Timeline timeline = exoPlayer.getCurrentTimeline();
        // An unset window index or one past the timeline's windows gives null, as does a window
        // tag that is not a MediaItem.
        if (windowIndex == -1 || windowIndex >= timeline.getWindowCount()) {
            return null;
        }

        // true asks the timeline to fill in the window tag, which is where the media item is read
        // from.
        Timeline.Window window = timeline.getWindow(
            windowIndex, new Timeline.Window(), true);

        MediaItem clientMediaItem = (MediaItem) (window.tag instanceof MediaItem
            ? window.tag : null);

        return clientMediaItem;
    }

    @Override
    public final PlayerCapabilities getCapabilities() {
        // The controller is the capabilities object, so callers see live state through it.
        return stateController;
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        super.onPositionDiscontinuity(reason);
        // An ad ends where the engine moves on from it (to the content or the next ad), not at the
        // player's end: it completes here, before the content change. (playingAd is only set below,
        // so a preroll that played from the start is known by the engine leaving the ad.)
        if (reason == com.google.android.exoplayer2.Player.DISCONTINUITY_REASON_AD_INSERTION
                && (playingAd || !exoPlayer.isPlayingAd())) {
            telemetryBridge.onPlayComplete();
        }

        // Updated before anything else reads it; getCurrentMediaItem and the adStates lookup below
        // depend on the new value.
        currentIndex = exoPlayer.getCurrentWindowIndex();
        // Written after the ad-completion check above, which needs the value from before this
        // discontinuity.
        playingAd = exoPlayer.isPlayingAd();
        // Recomputed after playingAd so the live offset matches the new position, including ad
        // offsets.
        playlistOffset = isSeekable() ? 0 : getLivePosition();

        // reset any stale cues.
        captionListeners.onCaptions(Collections.emptyList());
        // Stall listeners get the new position and buffer straight away, without waiting for a
        // clock tick.
        stallListeners.onPlayTimeChanged(
            getPositionInWindow(),
            getBufferedDuration());
        playerEventListeners.onContentChanged(getContentType(), getCurrentMediaItemInternal(), getCurrentBreak());

        // Live break handling applies only when the manifest is an AdSnapshot. Its adStates
        // entry is looked up by the window index just stored in currentIndex.
        @Nullable Object state = exoPlayer.getCurrentManifest();
        if (!(state instanceof PlaylistMediaSource.AdSnapshot)) {
            return;
        }

        // adStates is indexed by window index, so each playlist item has its own manifest entry.
        PlaylistMediaSource.AdSnapshot adState = (PlaylistMediaSource.AdSnapshot) state;
        int mediaSourceIndex = currentIndex;
        Object entry = adState.adStates.get(mediaSourceIndex);

        // Entries that are not DASH manifests skip live-break handling.
        if (entry instanceof DashManifest) {
            Log.d(TAG, "Processing EventStreams in DashManifest");
            final DashManifest manifest = (DashManifest) entry;
            ExoMediaPlayer mediaPlayer = exoPlayer;
            int currentPeriod = mediaPlayer.getCurrentPeriodIndex();
            int periodInWindow = -1;
            // E.g. current period 7 in a window starting at period 5 gives 2. With no current
            // period the value stays -1. An index not below the manifest's period count skips break
            // handling.
            if (currentPeriod != -1) {
                Timeline timeline = mediaPlayer.getCurrentTimeline();
                // period index relative to the first period of its window
                periodInWindow = currentPeriod
                    - timeline.getWindow(timeline.getPeriod(
                    currentPeriod, new Timeline.Period(),
                    false).windowIndex, new Timeline.Window(), false).firstPeriodIndex;
            }
            // The manifest period picked here is the one whose event streams are searched for ad
            // data.
            if (periodInWindow < manifest.getPeriodCount()) {
                final com.google.android.exoplayer2.source.dash.manifest.Period period =
                    manifest.getPeriod(periodInWindow);

                LiveInStreamBreakManager manager = breakManager;
                LiveInStreamBreakManager.checkMainThread();
                // Everything below runs only when the manager's check passes.
                if (manager.checkOmState()) {
                    // Any break that was current ends here, even when the new period carries no ad
                    // event, so currentBreak is null until a new break is found.
                    if (manager.currentBreak != null) {
                        manager.player.reportTelemetryEvent(new LiveInStreamBreakItemEndedEvent(manager.currentBreak));
                    }
                    manager.currentBreak = null;
                    if (manager.player.isOmidEnabled()) {
                        // only the first ad-data event stream of the period is inspected
                        EventMessage message = null;
                        for (EventStream eventStream : period.eventStreams) {
                            if (!"urn:uplynk:ad-data:preplay:v2".equals(eventStream.schemeIdUri)) {
                                continue;
                            }
                            EventMessage[] events = eventStream.events;
                            // Exactly one message is expected; any other count is logged, the
                            // message stays null and no break starts.
                            if (events.length != 1) {
                                Log.w("LiveInStreamBreakMgr",
                                    "Expected 1 eventMessage in es.events. Found: " + events.length + "es.id()="
                                        + eventStream.id());
                            } else if ("urn:uplynk:ad-data:preplay:v2".equals(events[0].schemeIdUri)) {
                                message = events[0];
                            }
                            // The loop ends after the first stream with the ad-data scheme,
                            // whether or not it yielded a message.
                            break;
                        }
                        // With no message the current break stays null and no started event is
                        // sent.
                        if (message == null) {
                            Log.d("LiveInStreamBreakMgr",
                                "PLPL discontinuityWithPeriod " + period.id + " reason =" + reason + " period=" + period
                                    + " no ad events found");
                            return;
                        }
                        Log.d("LiveInStreamBreakMgr",
                            "PLPL discontinuity period.id=" + period.id + " event.id=" + message.id);
                        Log.d("LiveInStreamBreakMgr", "onDashAdMetadata for ad event.id= " + message.id);
                        long eventId = message.id;
                        // pendingBreaks is keyed by the event message id; a missing entry is
                        // created from this message and looked up again.
                        LiveInStreamBreakItem breakItem = (LiveInStreamBreakItem) manager.pendingBreaks.get(eventId);
                        if (breakItem == null) {
                            Log.w("LiveInStreamBreakMgr", "late creation of LiveInStreamBreakItem:" + eventId);
                            manager.createBreakItem(message);
                            breakItem = (LiveInStreamBreakItem) manager.pendingBreaks.get(eventId);
                        }
                        manager.currentBreak = breakItem;
                        manager.removePendingUpTo(eventId);
                        Log.d("LiveInStreamBreakMgr",
                            "Creating LiveInStreamBreakItemStartedEvent for id=" + manager.currentBreak.getId());
                        // The started event records the volume and the position in the window at
                        // the time of the discontinuity.
                        LiveInStreamBreakItemStartedEvent event = new LiveInStreamBreakItemStartedEvent(manager.currentBreak,
                            manager.player.getVolume(), manager.player.getPositionInWindow());
                        manager.player.reportTelemetryEvent(event);
                    }
                }
            }
        }
    }

    @Override
    @Nullable
    public final BreakItem getCurrentBreak() {
        LiveInStreamBreakManager breakManager1 = this.breakManager;
        // A live in-stream break takes precedence over an engine-inserted ad.
        if (breakManager1.hasCurrentBreak()) {
            return breakManager1.currentBreak;
        } else if (exoPlayer.isPlayingAd()) {
            Timeline timeline = exoPlayer.getCurrentTimeline();
            // Engine ads are mapped to break items only on a PlaylistTimeline; any other timeline
            // gives null.
            if (timeline instanceof PlaylistMediaSource.PlaylistTimeline) {
                int periodIndex = timeline.getWindow(
                    exoPlayer.getCurrentWindowIndex(), new Timeline.Window(),
                    false).firstPeriodIndex;
                int item = 0;
                for (int i = periodIndex; i < exoPlayer.getCurrentPeriodIndex(); ++i) {
                    item += timeline.getPeriod(i, new Timeline.Period(),
                        false).getAdGroupCount();
                }
                // The current ad group index is added to the ad group counts of the window's earlier
                // periods. E.g. counts 2 and 3 before the current period and ad group 1 give 6. This
                // indexes getBreaks(), and the ad index indexes that break's items. Any index out of
                // range gives null.
                int mediaItemIndex = exoPlayer.getCurrentAdGroupIndex() + item;
                int breakItemIndex =
                    exoPlayer.getCurrentAdIndexInAdGroup();

                // Uses getCurrentMediaItem, so the currentIndex fallback also applies here.
                MediaItem item1 = getCurrentMediaItem();

                // The engine reports -1 for unset ad indexes, which ends the lookup with null.
                if (item1 != null && mediaItemIndex != -1 && breakItemIndex != -1) {
                    List<? extends Break> breaks = item1.getBreaks();
                    if (mediaItemIndex < breaks.size()) {
                        List<? extends BreakItem> breakItems = breaks.get(mediaItemIndex).getBreakItems();
                        if (breakItemIndex < breakItems.size()) {
                            return (BreakItem) breakItems.get(breakItemIndex);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        if (error != null) {
            // Source errors get recovery attempts before the generic report.
            // setTextTrackEnabled(true) runs inside the else-if condition, and only for cause type
            // ParserException. It returns false once every text renderer already has the flag, so a repeat of
            // the same error falls through to the generic report instead of rebuilding again.
            if (error.type == 0) { // source error
                IOException cause = error.getSourceException();
                if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                    HttpDataSource.InvalidResponseCodeException responseError = (HttpDataSource.InvalidResponseCodeException) cause;
                    final String msg = "DataSource IO Error, response code: " +
                        responseError.responseCode + ", message: " + responseError.responseMessage + ", uri: " + responseError.dataSpec.uri;
                    Log.d(TAG, msg);
                    // Codes 400 to 500 inclusive become a non-fatal error with code 1 and stop
                    // handling here; e.g. 404 takes this path while 503 falls through to the
                    // generic report.
                    if (responseError.responseCode >= HttpURLConnection.HTTP_BAD_REQUEST && responseError.responseCode <= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        stateController.setState(PlaybackStateController.STATE_ERROR,
                            new PlaybackError(PlaybackError.ERROR_TYPE_NON_FATAL, "1",
                                "response code: " + responseError.responseCode + ", message: " + responseError.responseMessage + ", uri: " + responseError.dataSpec.uri));
                        return;
                    }
                } else if (cause instanceof BehindLiveWindowException) {
                    Log.d(TAG, "Resetting to Live because of:" + cause);
                    // A stream that fell behind the live window is rebuilt from mediaItems with no
                    // error state.
                    setPlaylist(mediaItems);
                    return;
                } else if (cause instanceof ParserException
                    && setTextTrackEnabled(true)
                ) {
                    // text renderers were disabled, so the playlist is rebuilt
                    if (isCrashReportingActive()) {
                        // With crash reporting active, the video's id is left as a breadcrumb
                        // before the parser exception is logged.
                        MediaItem item = getCurrentMediaItem();
                        if (item != null) {
                            YCrashManager.leaveBreadcrumb("Video UUID: " + item.getMediaItemIdentifier().getId());
                        }
                        YCrashManager.logHandledException(cause);
                    }
                    // The text-renderer change made in the condition takes effect once the source
                    // is rebuilt.
                    rebuildPlaylist();
                    return;
                }
            }
        }

        // A null error reaches STATE_ERROR with the message unknown exception.
        String errorMessage = "unknown exception";
        if (error != null) {
            errorMessage = error.getMessage();
            switch (error.type) {
                case 0: // source
                    String msg = "";
                    IOException cause = error.getSourceException();
                    if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                        HttpDataSource.InvalidResponseCodeException responseError = (HttpDataSource.InvalidResponseCodeException) cause;
                        msg =
                            "DataSource IO Error, response code: " + responseError.responseCode + ", message: " + responseError.responseMessage
                                + ", uri: " + responseError.dataSpec.uri;
                    }
                    // The message stays empty unless the cause is an invalid response code; e.g.
                    // 503 gives Source Exception: DataSource IO Error, response code: 503,
                    // followed by message and URI.
                    errorMessage = "Source Exception: " + msg;
                    if (isCrashReportingActive()) {
                        YCrashManager.logHandledException(error.getSourceException());
                    }
                    break;
                case 1: // renderer
                    if (error.type == 1) {
                        Exception rendererError = error.getRendererException();
                        // Other renderer exceptions keep the engine's own message.
                        if (rendererError instanceof MediaCodecRenderer.DecoderInitializationException) {

                            MediaCodecRenderer.DecoderInitializationException e2 = (MediaCodecRenderer.DecoderInitializationException) rendererError;
                            // Without a decoder name the cause is a failed decoder query, a
                            // missing secure decoder, or a missing decoder for the mime type,
                            // checked in that order.
                            if (e2.decoderName == null) {
                                if (e2.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                                    errorMessage = "Renderer Exception: Unable to query device decoders";
                                } else if (e2.secureDecoderRequired) {
                                    errorMessage =
                                        String.format("Renderer Exception: This device does not provide a secure decoder for %s",
                                            e2.mimeType);
                                } else {
                                    errorMessage = String.format("Renderer Exception: This device does not provide a decoder for %s", e2.mimeType);
                                }
                            } else {
                                errorMessage = String.format("Renderer Exception: Unable to instantiate decoder %s", e2.decoderName);
                            }
                        }
                    }
                    if (isCrashReportingActive()) {
                        YCrashManager.logHandledException(error.getRendererException());
                    }
                    break;
                case 2: // unexpected
                    errorMessage = "Unexpected Exception: " + error.getUnexpectedException().getMessage();
                    if (isCrashReportingActive()) {
                        YCrashManager.logHandledException(error.getUnexpectedException());
                    }
                    break;
                default:
                    break;
            }
        }
        // Every error not handled above ends as a non-fatal error with code 2, which setState
        // reports without stopping the engine.
        stateController.setState(PlaybackStateController.STATE_ERROR,
            new PlaybackError(PlaybackError.ERROR_TYPE_NON_FATAL, "2", errorMessage));
    }

    /**
     * Sets the disabled flag of every text renderer.
     *
     * @param disabled the disabled flag to apply
     * @return true if any renderer was changed
     */
    private boolean setTextTrackEnabled(boolean disabled) {
        boolean updated = false;
        for (int i = 0; i < exoPlayer.getRendererCount(); ++i) {
            if (exoPlayer.getRendererType(i) == 3 // text renderer
                && trackSelector.getParameters().getRendererDisabled(i) != disabled) {
                // Parameters are rebuilt from the current ones each time, so a change made earlier
                // in the loop is kept.
                DefaultTrackSelector.ParametersBuilder builder = trackSelector.getParameters().buildUpon();
                builder.setRendererDisabled(i, disabled);
                DefaultTrackSelector.Parameters parameterSnapshot = builder.build();
                trackSelector.setParameters(parameterSnapshot);
                updated = true;
            }
        }
        return updated;
    }

    // Rebuilds the playlist source and restarts at the current position.
    private void rebuildPlaylist() {
        // Takes the items from the current source rather than from mediaItems, so updates made
        // through updateItems are kept.
        List<MediaItem> playlist = ((PlaylistMediaSource) mediaSource).getItems();
        PlaylistMediaSource newSource = new PlaylistMediaSource(createMediaSource(),
            videoApiListeners, this, playerEventListeners, breakManager);
        for (MediaItem mI : playlist) {
            newSource.addItem(mI);
        }
        mediaSource = newSource;
        // The volume, the position and the window are captured before
        // exoPlayer.stop(true). They are applied again after seekToPosition prepares the new source.
        float volume = exoPlayer.getVolume();
        long position = exoPlayer.getContentPosition();
        int windowIndex = exoPlayer.getCurrentWindowIndex();
        // stop(true) resets the engine; seekToPosition then prepares the new source at the saved
        // window and position.
        exoPlayer.stop(true);
        seekToPosition(windowIndex, position);
        // Applied after prepare, so the new source starts with the captured volume.
        exoPlayer.setVolume(volume);
    }

    private boolean hasDisabledTextTrack() {
        boolean hasDisabledText = false;
        for (int i = 0; i < exoPlayer.getRendererCount(); ++i) {
            if (exoPlayer.getRendererType(i) == 3
                && !trackSelector.getParameters().getRendererDisabled(i)) {
                hasDisabledText = true;
                break;
            }
        }
        return hasDisabledText;
    }

    private boolean isCrashReportingActive() {
        return crashReporting && YCrashManager.getInstance().isCrashManagerStarted();
    }

    @Override
    public final void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
        // Any non-null list, empty ones included, marks captions as available; only non-empty
        // lists are forwarded as captions.
        if (cues != null) {
            captionListeners.onClosedCaptionsAvailable(true);
            if (!cues.isEmpty()) {
                if (captionListeners != null) {
                    captionListeners.onCaptions(cues);
                }
            }
        }
    }

    @Override
    public final void onSelectionChanged(SelectionState selectionState) {
        super.onSelectionChanged(selectionState);
        BitrateListener.BitrateListenerBroadcaster listeners = bitrateListeners;
        if (listeners != null) {
            listeners.onSelectedTrackUpdated(selectionState);
        }
    }

    /**
     * Repeated calls add the callback only once but always point it at stallListeners again.
     */
    private void startClock() {
        // Reassigned on every call, which restoreState relies on, so the monitor reports to
        // stallListeners.
        stallMonitor.playTimeListener = stallListeners;
        // The listener check keeps repeated calls from adding the stall monitor twice.
        if (mediaClock.hasListener(stallMonitor)) {
            return;
        }
        mediaClock.addListener(stallMonitor);
    }

    @Override
    public final void onRenderedFirstFrame() {
        super.onRenderedFirstFrame();
        // Set before listeners are told, so hasRenderedFirstFrame is already true inside their
        // callbacks.
        renderedFirstFrame = true;
        if (this.playerEventListeners != null) {
            playerEventListeners.onRenderedFirstFrame();
        }
    }

    public final void onFrameRendered() {
        if (this.playerEventListeners != null) {
            playerEventListeners.onFrame();
        }
    }

    @Override
    public final void setMetricsEnabled(boolean enabled) {
        super.setMetricsEnabled(enabled);
        if (this.playerEventListeners != null) {
            playerEventListeners.onLightRayEnabled(enabled);
        }
    }

    @Override
    public final void setSourceUrl(String sourceUrl) {
        super.setSourceUrl(sourceUrl);
        if (this.playerEventListeners != null) {
            playerEventListeners.onLightRayError(sourceUrl);
        }
    }

    /**
     * Each finished network request is forwarded to buffer listeners with its URI, duration and
     * byte count.
     */
    @Override
    public final void onNetworkRequestDone(Uri uri, long requestDuration, long transferredBytes) {
        if (bufferListeners != null) {
            bufferListeners.onNetworkRequestCompleted(uri, requestDuration, transferredBytes);
        }
    }

    @Override
    public final void onLoadError(int trackType, @Nullable MediaSource.MediaPeriodId format,
                        MediaSourceEventListener.LoadEventInfo loadEventInfo,
                        MediaSourceEventListener.MediaLoadData trackSelection, IOException loadError, boolean wasCanceled) {
        super.onLoadError(trackType, format, loadEventInfo, trackSelection,
            loadError, wasCanceled);

        // Deactivate break items whose stream failed to load while in a break.
        final MediaItem item = getCurrentMediaItem();
        if (item != null
            && item.getBreaks() != null
            && loadEventInfo != null
            && loadEventInfo.uri != null) {
            List<? extends Break> breaks = item.getBreaks();
            for (Break brk : breaks) {
                List<? extends BreakItem> breakItems = brk.getBreakItems();
                for (BreakItem breakItem : breakItems) {
                    // A break item matches when its streaming URL equals the failed URI as a
                    // string and a break is in progress.
                    if (breakItem.hasValidSource()
                        && TextUtils.equals(loadEventInfo.uri.toString(), breakItem.getSource().getStreamingUrl())
                        && isInBreak()) {
                        // Already deactivated items are skipped, so each item is reported once
                        // while a PlaylistMediaSource is in use.
                        if (!breakItem.isDeactivated()) {
                            telemetryBridge.onPlaybackNonFatalErrorEncountered("1", loadEventInfo.uri.toString());
                            // Without a PlaylistMediaSource the error is still reported but the
                            // item stays active, so a later failure reports it again.
                            if (mediaSource instanceof PlaylistMediaSource) {
                                breakItem.deactivate();
                                ((PlaylistMediaSource) mediaSource).updateItems(item);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onTracksChanged(
        TrackGroupArray trackGroups,
        TrackSelectionArray trackSelections) {
        super.onTracksChanged(trackGroups, trackSelections);
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = getTrackSelector().getCurrentMappedTrackInfo();
        // Without mapped track info only a log line is written and no listener is told.
        if (mappedTrackInfo == null) {
            Log.d(TAG, "Tracks []");
        } else {
            List<MediaTrack> audioTracks = new ArrayList<>();
            List<MediaTrack> closedCaption = new ArrayList<>();
            Map<Integer, List<MediaTrack>> videoTracks = new HashMap<>();
            // Walks renderer, then group, then track; each MediaTrack stores track index k, group
            // index j and renderer index i, which selectTrack reads back.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); ++i) {
                TrackGroupArray allTracks = mappedTrackInfo.getTrackGroups(i);
                TrackSelection adaptively = trackSelections.get(i);
                for (int j = 0; j < allTracks.length; ++j) {
                    TrackGroup trackGroup = allTracks.get(j);
                    for (int k = 0; k < trackGroup.length; ++k) {
                        Format format = trackGroup.getFormat(k);
                        if (format != null && format.sampleMimeType != null) {
                            String mimeType = trackGroup.getFormat(k).sampleMimeType;
                            // Selected when this renderer's selection uses this very group object
                            // and includes track k.
                            boolean selected =
                                adaptively != null && adaptively.getTrackGroup() == trackGroup && adaptively.indexOf(k) != -1;
                            MediaTrack trackItem = new MediaTrack(k, j, i, format.id,
                                format.language, format.bitrate, format.width, format.height, selected);
                            // Mime types are matched by substring: audio first, then text, vtt or
                            // cea-608 as captions, then video; anything else is dropped.
                            if (mimeType.contains("audio")) {
                                audioTracks.add(trackItem);
                            } else if (mimeType.contains("text") || mimeType.contains("vtt") ||
                                mimeType.contains("cea-608")) {
                                // A track whose id equals that literal is left out of the caption
                                // list.
                                if (!"1/8219".equals(trackItem.id)) {
                                    closedCaption.add(trackItem);
                                }
                            } else if (mimeType.contains("video")) {
                                // Video tracks are grouped by group index; a group seen for the
                                // first time with more than one track gets an AUTO entry with
                                // track index -1 first. E.g. three tracks give AUTO, t0, t1, t2,
                                // while a single track gives only t0.
                                if (!videoTracks.containsKey(trackItem.groupIndex)) {
                                    List<MediaTrack> tracks =
                                        new ArrayList<>();
                                    videoTracks.put(trackItem.groupIndex, tracks);
                                    if (trackGroup.length > 1) {
                                        // The AUTO entry takes the selected flag of the group's
                                        // first track.
                                        MediaTrack autoTrackItem = new MediaTrack(-1,
                                            trackItem.groupIndex, trackItem.rendererIndex, "AUTO", null
                                            , -1, -1, -1, trackItem.selected);
                                        tracks.add(autoTrackItem);
                                    }
                                }
                                videoTracks.get(trackItem.groupIndex).add(trackItem);
                            }
                        }
                    }
                }
            }

            // The field is replaced only when this pass found audio, so an earlier list survives a
            // pass with none.
            if (!audioTracks.isEmpty() && multiAudioListeners != null) {
                Log.d(TAG, "video has more than one audio");
                this.audioTracks = audioTracks;
                multiAudioListeners.onMultiAudioTrackAvailable();
            }

            // Captions are announced only when caption tracks exist and hasDisabledTextTrack
            // returns true; otherwise listeners are told none are available.
            if (!closedCaption.isEmpty() && hasDisabledTextTrack()
            ) {
                captionListeners.onClosedCaptionsAvailable(true);
                captionListeners.onCaptionTracksDetection(closedCaption);
            } else {
                captionListeners.onClosedCaptionsAvailable(false);
            }
            // Sent on every pass with mapped info, even when the map is empty.
            trackListeners.onTracksChanged(videoTracks);
        }
    }

    @Override
    public final void selectTrack(MediaTrack announcedTrack) {
        if (announcedTrack == null || getTrackSelector() == null) {
            return;
        }
        // The track, group and renderer indexes written by onTracksChanged locate the group array
        // to override.
        int announcedRow = announcedTrack.trackIndex;
        int announcedIndex = announcedTrack.groupIndex;
        int trackGroupIndex = announcedTrack.rendererIndex;
        TrackGroupArray trackGroupArray = getTrackSelector().getCurrentMappedTrackInfo().getTrackGroups(trackGroupIndex);

        // The AUTO entry, with track index -1, clears the renderer's override and leaves the
        // choice to the selector.
        if (announcedRow == -1) {
            ((DefaultTrackSelector) getTrackSelector()).clearSelectionOverride(trackGroupIndex, trackGroupArray);
        } else {
            // Any other entry pins that single track of its group.
            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(
                announcedIndex, announcedRow);
            ((DefaultTrackSelector) getTrackSelector()).setSelectionOverride(trackGroupIndex, trackGroupArray, override);
        }
    }

    @Override
    public final void setSessionId(String sessionId) {
        DefaultTrackSelector.ParametersBuilder defaults = trackSelector.getParameters().buildUpon();
        defaults.setPreferredTextLanguage(sessionId);
        DefaultTrackSelector.Parameters newDefaults = defaults.build();
        trackSelector.setParameters(newDefaults);
    }

    @Override
    public final VDMSPlayerStateSnapshot saveState() {
        VDMSPlayerState.Builder builder = VDMSPlayerState.newBuilder();

        // The decorator is saved so restoreState can carry the telemetry context over.
        VDMSPlayerState.Builder stateBuilder = builder
            .setId(sessionId)
            .setPaused(stateController.isPaused())
            .setPosition(isSeekable() ? -9223372036854775807L : exoPlayer.getContentPosition())
            .setDuration(!isSeekable() ? exoPlayer.getDuration() : -9223372036854775807L)
            .setTelemetryEventDecorator(telemetryDecorator)
            .setWindowIndex(exoPlayer.getCurrentWindowIndex());
        // Items come from the current source; mediaItems is the fallback when the source is not a
        // playlist or holds no items.
        List<MediaItem> items = new ArrayList<>();
        if (mediaSource instanceof PlaylistMediaSource) {
            items.addAll(((PlaylistMediaSource) mediaSource).getItems());
        }
        if (items.isEmpty()) {
            List<MediaItem> mediaItems = this.mediaItems;
            if (mediaItems != null) {
                items.addAll(mediaItems);
            }
        }
        stateBuilder.setMediaItems(items);
        return new VDMSPlayerStateSnapshot(builder.build());
    }

    @Override
    public final void onMetadata(Metadata id3Metadata) {
        super.onMetadata(id3Metadata);
        // Null or empty metadata does nothing beyond the base handling.
        if (id3Metadata == null || id3Metadata.length() == 0) {
            return;
        }
        for (int i = 0; i < id3Metadata.length(); ++i) {
            Metadata.Entry entry = id3Metadata.get(i);
            // Text information frames are only logged; private frames and event messages are the
            // ones forwarded as maps.
            if (entry instanceof TextInformationFrame) {
                TextInformationFrame txt = (TextInformationFrame) entry;
                Log.d(TAG, String.format("%s: value=%s", txt.id, txt.value));
            } else if (entry instanceof PrivFrame) {
                PrivFrame priv = (PrivFrame) entry;
                Log.d(TAG, String.format("%s: owner=%s %s", priv.id, priv.owner, new String
                    (priv.privateData, StandardCharsets.UTF_8)));
                // The map carries the raw private bytes, keyed by type privframe.
                Map<String, Object> map = new HashMap<>();
                map.put("type", "privframe");
                map.put("id", priv.id);
                map.put("owner", priv.owner);
                map.put("privateData", priv.privateData);
                metadataListeners.onDataReceived(map);
            } else if (entry instanceof EventMessage) {
                EventMessage emsg = (EventMessage) entry;
                Log.d(TAG, String.format("EMSG: scheme=%s, id=%d, value=%s message=%s", emsg.schemeIdUri, emsg.id, emsg.value, new String(emsg.messageData, StandardCharsets.UTF_8)));
                // The map carries the raw message bytes, value and scheme under type eventmessage,
                // but not the message id.
                Map<String, Object> map = new HashMap<>();
                map.put("type", "eventmessage");
                map.put("messageData", emsg.messageData);
                map.put("value", emsg.value);
                map.put("schemeIdUri", emsg.schemeIdUri);
                metadataListeners.onDataReceived(map);
            }
        }
    }

    @Override
    public final void restoreState(VDMSPlayerStateSnapshot snapshot) {
        VDMSPlayerState state = snapshot.state;
        Log.d("VDMSSnap", "VDMSPlayerImpl::restorePlayerState");
        // The session id is restored first, so events sent from here on carry it.
        sessionId = state.getId();

        // A snapshot without items keeps the current source.
        if (state.getMediaItems() != null) {
            setPlaylist(state.getMediaItems());
        }
        TelemetryEventDecorator e = state.getTelemetryEventDecorator();
        if (e == null) {
            e = new TelemetryEventDecorator(telemetryBroadcaster);
        }
        // The old bridge is removed from the same six broadcasters it was added to, so the new
        // bridge does not receive events twice.
        removePlaybackListener(telemetryBridge);
        removeBufferListener(telemetryBridge);
        removeBitrateListener(telemetryBridge);
        removeStallListener(telemetryBridge);
        removeMetadataListener(telemetryBridge);
        removeVideoApiListener(telemetryBridge);

        // A saved decorator is pointed at this instance's broadcaster before it is installed.
        e.setTelemetryEventBroadcaster(telemetryBroadcaster);
        // Also sends another player-requested event and builds a new break manager.
        setTelemetryDecorator(e);
        startClock();
        // Seeking before prepare with resetPosition false makes the engine start at the saved
        // window and position.
        exoPlayer.seekTo(state.getWindowIndex(), state.getPosition());

        exoPlayer.prepare(mediaSource, false, true);

        // A paused snapshot ends with pause(), which also schedules the live-pause recovery.
        if (state.isPaused()) {
            pause();
        }
    }

    // Forwards content changes only when the item or break instance changes.
    final class ContentChangeListener
        extends PlaybackListener.PlaybackListenerBroadcaster {
        private MediaItem mediaItem = null;
        private BreakItem breakItem = null;

        @Override
        public final void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            // A null item is never forwarded; repeats are detected by instance identity, so the
            // same item entering an ad break (a new breakItem) passes.
            if (mediaItem == null || (mediaItem == this.mediaItem && breakItem == this.breakItem)) {
                return;
            }
            super.onContentChanged(contentType, mediaItem, breakItem);
            if (this.mediaItem != null) {
                // From the second forwarded change on, the text renderers' disabled flag is
                // cleared, undoing the parser-error fallback in onPlayerError; the first change
                // after construction skips this.
                setTextTrackEnabled(false);
            }
            this.mediaItem = mediaItem;
            this.breakItem = breakItem;
        }
    }

    /**
     * Runs once a pause has lasted config.livePauseTimeoutMs. It does nothing without a player or
     * in state 4. Only for seekable content does it set pending and call exoPlayer.stop(false), so
     * that play() can report the recovery.
     */
    final class LivePauseRecovery implements Runnable {
        boolean pending;

        @Override
        public final void run() {
            // Cleared at the start of every run, so only the latest run decides what play reports.
            pending = false;
            // Nothing is done without an engine or in the ended state.
            if (exoPlayer == null || exoPlayer.getPlaybackState() == 4) {
                return;
            }
            // Only seekable content is stopped, which leaves the engine idle so play rebuilds the
            // playlist.
            if (isSeekable()) {
                pending = true;
                exoPlayer.stop(false);
            }
        }
    }

    /**
     * Dispatches state-specific callbacks to listeners.
     */
    public final class PlaybackStateController
        implements PlayerCapabilities {
        public static final int STATE_INVALID = -1;
        public static final int STATE_CONSTRUCTED = 0;
        public static final int STATE_INITIALIZED = 1;
        public static final int STATE_ERROR = 2;
        public static final int STATE_RELEASED = 3;
        /**
         * Starts as STATE_INVALID, so a first setState(STATE_INVALID) is ignored as a repeat.
         */
        private int state = STATE_INVALID;

        protected PlaybackStateController() {
        }

        private void setState(int desiredState
            , @Nullable Object failureEvent
        ) {
            // Repeating the current state sends nothing; resetPlayback moves to STATE_CONSTRUCTED
            // first so that STATE_INITIALIZED fires again.
            if (state == desiredState) {
                return;
            }
            // The new state is stored before the switch, so isInErrorState and the like already
            // see it inside listener callbacks, and an unsupported value is stored too.
            switch (state = desiredState) {
                case STATE_INVALID:
                    return;
                case STATE_CONSTRUCTED:
                    if (playerEventListeners != null) {
                        playerEventListeners.onInitializing();
                    }
                    break;
                case STATE_INITIALIZED:
                    if (playerEventListeners != null) {
                        playerEventListeners.onInitialized();
                    }
                    break;
                case STATE_ERROR:
                    PlaybackError info = (PlaybackError) failureEvent;
                    // A missing PlaybackError still enters the error state but tells no listener.
                    if (playerEventListeners != null && info != null) {
                        // A fatal error also calls exoPlayer.stop() after notifying listeners. A
                        // non-fatal one only notifies.
                        if (info.type == PlaybackError.ERROR_TYPE_FATAL) {
                            playerEventListeners.onPlaybackFatalErrorEncountered(info.code,
                                info.message);
                            exoPlayer.stop();
                        } else if (info.type == PlaybackError.ERROR_TYPE_NON_FATAL) {
                            playerEventListeners.onPlaybackNonFatalErrorEncountered(
                                info.code, info.message);
                        }
                    }
                    break;
                case STATE_RELEASED:
                    // Expects the position and buffered-position pair passed by destroy.
                    Pair<Long, Long> pair = (Pair<Long, Long>) failureEvent;
                    if (pair.first < pair.second) {
                        playerEventListeners
                            .onPlayIncomplete();
                    }
                    // While released is true, isAlive returns false, so isPlaying and
                    // isLive are false until resetPlayback clears it.
                    released = true;
                    break;
                default:
                    Log.d(TAG, String.format("Unsupported state=%d in setState()", desiredState));
            }
        }

        @Override
        public final boolean isAlive() {
            // False without an engine or after release.
            return exoPlayer != null && !released;
        }

        @Override
        public final boolean isInErrorState() {
            return state == STATE_ERROR;
        }

        @Override
        public final boolean isIdle() {
            return exoPlayer.getPlaybackState() == 1;
        }

        @Override
        public final boolean isInitializing() {
            return state == STATE_CONSTRUCTED;
        }

        @Override
        public final boolean isInitialized() {
            return state == STATE_INITIALIZED;
        }

        /**
         * Engine states 2 and 3 count here; playWhenReady alone separates this from isPaused.
         */
        @Override
        public final boolean isPlaying() {
            return exoPlayer.getPlayWhenReady()
                && (exoPlayer.getPlaybackState() == 3
                || exoPlayer.getPlaybackState() == 2);
        }

        @Override
        public final boolean isPaused() {
            return !exoPlayer.getPlayWhenReady()
                && (exoPlayer.getPlaybackState() == 3
                || exoPlayer.getPlaybackState() == 2);
        }

        @Override
        public final boolean isEnded() {
            return exoPlayer.getPlaybackState() == 4;
        }

        @Override
        public final String toString() {
            return super.toString() + ": " + state;
        }
    }

    /**
     * type is ERROR_TYPE_FATAL or ERROR_TYPE_NON_FATAL; setState sends nothing for any other
     * value.
     */
    public final class PlaybackError {
        public static final int ERROR_TYPE_FATAL = 1;
        public static final int ERROR_TYPE_NON_FATAL = 2;

        /**
         * Package-private fields read by setState; the code strings are passed to listeners
         * unchanged.
         */
        int type;
        String code;
        String message;

        public PlaybackError(int type, String code, String message) {
            this.type = type;
            this.code = code;
            this.message = message;
        }
    }
}
