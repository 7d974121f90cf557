/*
 * Wraps an ExoPlayer-based media player, wiring together bandwidth metering, load control, track
 * selection, Widevine DRM and an optional on-screen surface. The constructor builds the pieces in
 * order: meter, load control, HTTP client, DRM session manager, track-selection factory and
 * selector, then the player itself, which it registers this object with as a listener. Player
 * callbacks then update shared fields such as currentFormat, firstFrameRendered and the buffered
 * position, and mark the view valid once a frame is drawn. Adaptive selections reported in
 * onTracksChanged get a repeating timeout task that feeds them the playback position, and
 * release() tears down the player, surfaces, view, pending callbacks and DRM session.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.dratemex.adaptive.bitrate.selection.AdaptiveLoadControl;
import com.dratemex.adaptive.selection.AdaptiveTrackSelection;
import com.dratemex.adaptive.bitrate.selection.CustomBandwidthMeter;
import com.dratemex.adaptive.selection.SelectionState;
import com.dratemex.adaptive.bitrate.selection.TimeoutTask;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.player.ads.CappedTrackSelector;
import com.dratemex.mobile.client.android.player.ads.DrmSessionManagerProvider;
import com.dratemex.mobile.client.android.player.ads.ExoMediaPlayer;
import com.dratemex.mobile.client.android.player.ads.HttpDataSourceFactory;
import com.dratemex.mobile.client.android.player.ads.MediaSourceFactory;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ExoVideoPlayer extends PlayerEventListener {
    private static final String TAG = "p";

    /**
     * Used by every instance whose caller passes no client: 10 s connect timeout and 30 s read
     * timeout, with the HttpRetryPolicy interceptor added.
     */
    private static final OkHttpClient sharedHttpClient;

    static {
        sharedHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(HttpRetryPolicy.getInstance().interceptor)
                .build();
    }

    /**
     * Filled on the first getUserAgent call and then reused by all instances; the check is for
     * empty, so a null value triggers the lookup.
     */
    @Nullable
    private static String cachedUserAgent;
    /**
     * At most one per player; onTracksChanged creates it the first time an adaptive selection
     * appears and retargets it after that.
     */
    private AdaptationTimeoutTask timeoutTask;
    protected Handler handler;
    protected DefaultTrackSelector trackSelector;
    protected Format currentFormat;
    protected boolean firstFrameRendered;
    protected PlaybackSurface playerView;
    protected PlaybackSurface.SurfaceCallback surfaceCallback;
    protected ExoMediaPlayer exoPlayer;
    protected DefaultBandwidthMeter bandwidthMeter;
    protected MediaSource mediaSource;
    protected DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    /**
     * Holds the bufferedMs value of the latest onBandwidthSample call, which getBufferedPosition
     * returns; it stays 0 until the first sample arrives.
     */
    protected long positionUs;
    protected Object lightraySdk;
    protected PlayerConfig config;
    protected CustomBandwidthMeter customBandwidthMeter;
    private OkHttpClient httpClient;
    private boolean useCustomAdaptation;
    private boolean useCustomBandwidthMeter;
    private boolean useCustomBuffering;
    private boolean playWhenReady = false;
    private boolean metricsEnabled = false;
    private LoadControl loadControl;
    private Surface[] surfaces;
    public String sourceUrl = null;
    private String streamUrl;
    private LightrayData lightrayData;
    private VideoCache cacheManager;
    private Context context;
    public int bitrateIndex = -1;
    protected boolean ended = false;
    private SelectionState selectionState;

    @VisibleForTesting
    ExoVideoPlayer() {
    }

    public ExoVideoPlayer(@NonNull Context context, PlaybackSurface player, LightrayData lightrayData, PlayerConfig config,
                          int customAdaptationFlag, int customBufferingFlag, @Nullable Object lightraySdk,
                          @Nullable VideoCache cacheManager, @Nullable OkHttpClient httpClient) {
        this.context = context;
        // The handler is bound to the main looper, so the bandwidth meter given this handler posts
        // its events to the main thread; release() later clears everything still pending on it.
        this.handler = new Handler(Looper.getMainLooper());
        this.config = config;
        // A flag of 1 or 0 forces the feature on or off, and any other value defers to the config
        // field; for example, flag 2 with config.bufferEnabled true gives true.
        this.useCustomAdaptation = resolveFlag(config.bufferEnabled, customAdaptationFlag);
        // Fixed to false, so the else branch below builds a DefaultBandwidthMeter, and every later
        // choice of the form useCustomBandwidthMeter ? customBandwidthMeter : bandwidthMeter
        // yields that meter.
        this.useCustomBandwidthMeter = false;
        this.useCustomBuffering = resolveFlag(config.retryEnabled, customBufferingFlag);

        if (useCustomBandwidthMeter) {
            this.customBandwidthMeter = new CustomBandwidthMeter(handler, this, config.minBufferMs, config.bufferFactor, config.maxRetries, config.minRetryDelayMs);
        } else {
            this.bandwidthMeter = new DefaultBandwidthMeter(handler, this);
        }

        // Custom buffering builds AdaptiveLoadControl from the config timeouts and buffer size
        // plus the active meter; otherwise ExoPlayer's DefaultLoadControl is used with its
        // defaults.
        if (useCustomBuffering) {
            // Both variants override retainBackBufferFromKeyframe() to return config.debugLogging.
            loadControl = new AdaptiveLoadControl(config.connectTimeoutMs, config.readTimeoutMs, config.maxBufferMs, config.writeTimeoutMs, useCustomBandwidthMeter ? customBandwidthMeter : bandwidthMeter) {
                @Override
                public final boolean retainBackBufferFromKeyframe() {
                    return config.debugLogging;
                }
            };
        } else {
            loadControl = new DefaultLoadControl() {
                @Override
                public final boolean retainBackBufferFromKeyframe() {
                    return config.debugLogging;
                }
            };
        }
        // The license URL from the config is kept as streamUrl and handed to the DRM session
        // manager below.
        streamUrl = config.licenseUrl;
        this.lightrayData = lightrayData;

        this.playerView = player;
        if (playerView != null) {
            surfaceCallback = createSurfaceCallback();
            // Registering the callback lets surfaces reach the player as the view creates them and
            // leave it when they are destroyed.
            player.addCallback2(surfaceCallback);
            // The view stays invalid until onRenderedFirstFrame() runs, which is the only place that marks it valid.
            player.setValid(false);
        }

        this.lightraySdk = lightraySdk;
        this.cacheManager = cacheManager;

        // A caller's client is copied through newBuilder with the retry interceptor added, so the
        // caller's own client is left unchanged; without one, the shared static client is used.
        if (httpClient != null) {
            this.httpClient = httpClient.newBuilder()
                    .addInterceptor(HttpRetryPolicy.getInstance().interceptor)
                    .build();
        } else {
            this.httpClient = sharedHttpClient;
        }

        // Widevine key requests go through an OkHttp data source built from the same client, user
        // agent and meter as media loading, and they receive the optional parameter
        // X-DASH-SEND-ALL-KEYS set to 1.
        UUID uuid = C.WIDEVINE_UUID;
        Map<String, String> optionalKeyRequestParameters = new HashMap<>();
        optionalKeyRequestParameters.put("X-DASH-SEND-ALL-KEYS", "1");
        boolean dashKeyRequestParameters = config.allowCellular;
        TransferListener listener = useCustomBandwidthMeter ? customBandwidthMeter : bandwidthMeter;
        OkHttpDataSourceFactory httpDrmMediaFactory = new OkHttpDataSourceFactory(this.httpClient, getUserAgent(this.context), listener, null);
        drmSessionManager = new DrmSessionManagerProvider<>(uuid, handler, this, true, 3, dashKeyRequestParameters, streamUrl, httpDrmMediaFactory, optionalKeyRequestParameters);

        if (exoPlayer == null) {

            // Four combinations are possible: custom or ExoPlayer adaptation, each with either
            // meter, and the custom factory also receives the load control plus the config buffer
            // and thread settings. With the meter flag false, only the two default-meter branches
            // run.
            TrackSelection.Factory videoTrackSelectionFactory;
            if (useCustomAdaptation) {
                if (useCustomBandwidthMeter) {
                    videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(handler, this, customBandwidthMeter, config.seekBufferMs, config.backBufferMs, config.playbackBufferMs, config.rebufferMs, loadControl, config.threadCount);
                    Log.d(ExoVideoPlayer.TAG, "Custom Adaption:Custom BandwidthMeter");
                } else {
                    videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(handler, this, bandwidthMeter, config.seekBufferMs, config.backBufferMs, config.playbackBufferMs, config.rebufferMs, loadControl, config.threadCount);
                    Log.d(ExoVideoPlayer.TAG, "Custom Adaption:Default BandwidthMeter");
                }
            } else {
                if (useCustomBandwidthMeter) {
                    videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(customBandwidthMeter);
                    Log.d(ExoVideoPlayer.TAG, "Default Adaption:Custom BandwidthMeter");
                } else {
                    videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
                    Log.d(ExoVideoPlayer.TAG, "Default Adaption:Default BandwidthMeter");
                }
            }

            // Custom adaptation pairs with CappedTrackSelector, whose selectionOverride
            // onTracksChanged refreshes on every track change.
            if (useCustomAdaptation) {
                this.trackSelector = new CappedTrackSelector(videoTrackSelectionFactory);
            } else {
                this.trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            }

            // buildExoPlayer is protected and non-final, so a subclass can supply its own player
            // here; extension renderer mode 0 is passed.
            exoPlayer = buildExoPlayer(this.context, trackSelector, loadControl, drmSessionManager, 0);
            // This object receives player, video, video debug and metadata events; release() later
            // removes only the player and video listeners.
            exoPlayer.addListener((Player.EventListener) this);
            exoPlayer.addVideoListener(this);
            exoPlayer.addVideoDebugListener(this);
            exoPlayer.addMetadataOutput((MetadataOutput) this);
            // playWhenReady is false at this point, so playback does not begin until something
            // sets it on the player.
            exoPlayer.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * The on-screen player view if there is one, or null if there isn't.
     */
    public final PlaybackSurface getPlayerView() {
        return playerView;
    }

    @NonNull
    private static String getUserAgent(Context context) {
        if (TextUtils.isEmpty(cachedUserAgent)) {
            cachedUserAgent = Util.getUserAgent(context, "Android-VideoSdk");
        }
        return cachedUserAgent;
    }

    /**
     * Factory method for creating a media source provider.
     */
    protected final MediaSourceFactory createSourceProvider() {
        // Media loading reports transfers to the same listener as DRM key requests, so both feed
        // the bandwidth meter.
        TransferListener listener = useCustomBandwidthMeter ? customBandwidthMeter : bandwidthMeter;
        LightrayData data = lightrayData;
        LightrayParams lightrayParams = null;

        // Lightray parameters are built only when both the lightray data and the SDK object exist;
        // the SDK object is cast to LightraySdk, so any other type throws ClassCastException here.
        if (data != null && lightraySdk != null)
            lightrayParams = new LightrayParams(((LightraySdk) lightraySdk),
                    data.getServer(),
                    data.getParameters());

        return new MediaSourceFactory(httpClient, context, listener, this, cacheManager, config.cacheSizeBytes, getUserAgent(context), lightrayParams);
    }

    /**
     * Creates the surface callback that hands created surfaces to the player and clears them
     * when they are destroyed.
     */
    protected PlaybackSurface.SurfaceCallback createSurfaceCallback() {
        return new PlaybackSurface.SurfaceCallbackAdapter() {
            @Override
            public final void onSurfacesCreated(@Size(max = 4) Surface[] surfaces) {
                ExoVideoPlayer.this.setSurfaces(surfaces);
            }

            @Override
            public final void onSurfacesDestroyed(@Size(max = 4) Surface[] surfaces) {
                ExoVideoPlayer.this.clearSurfaces();
            }
        };
    }

    public final void setSurfaces(@Size(max = 4) Surface[] surfaces) {
        // The array is kept even when no player exists, and release() later calls release() on
        // each surface in it.
        this.surfaces = surfaces;
        updateSurfaces();
    }

    /**
     * Null is passed to the player, and the view is marked invalid until onRenderedFirstFrame() runs again.
     */
    public final void clearSurfaces() {
        surfaces = null;
        updateSurfaces();
        PlaybackSurface pv = playerView;
        if (pv != null) pv.setValid(false);
    }

    /**
     * Passes the current surfaces to the player, if there is one.
     *
     * @see #clearSurfaces()
     * @see #setSurfaces(Surface[])
     */
    private void updateSurfaces() {
        if (exoPlayer != null) {
            exoPlayer.setSurfaces(surfaces);
        }
    }

    /**
     * True once onDrmSessionReleased() has run; release() does not set it.
     */
    public final boolean isReleased() {
        return ended;
    }

    protected ExoMediaPlayer buildExoPlayer(Context context,
                                            TrackSelector trackSelector,
                                            LoadControl loadControl,
                                            DrmSessionManager<FrameworkMediaCrypto> drmManager,
                                            int extensionRendererMode) {
        HttpDataSourceFactory dataSourceFactory = new HttpDataSourceFactory(context, drmManager, 0);
        return new ExoMediaPlayer(
                context,
                dataSourceFactory,
                trackSelector,
                loadControl,
                useCustomBandwidthMeter ? customBandwidthMeter : bandwidthMeter,
                drmManager,
                Util.getLooper());
    }

    @Override
    public void onDrmSessionReleased() {
        super.onDrmSessionReleased();
        // Set after the superclass handler has run; isReleased reports this flag.
        ended = true;
    }

    public final void seekTo(long position) {
        // Always seeks within window 0.
        seekToPosition(0, position);
    }

    public void seekToPosition(int windowIndex, long position) {
        // A seek to position 0 or below in window 0 is skipped, so seekToPosition(0, 0) only
        // attaches surfaces, while any positive position or any later window seeks.
        if (position > 0 || windowIndex > 0) {
            exoPlayer.seekTo(windowIndex, position);
        }

        // If there are no surfaces yet, take them from the player view.
        if (surfaces == null && playerView != null) {
            setSurfaces(playerView.getSurfaces());
        }
    }

    public final void release() {
        // Listeners are removed before release so no events reach this object during teardown, and
        // nulling exoPlayer turns updateSurfaces and setMuted into no-ops afterwards.
        if (exoPlayer != null) {
            exoPlayer.removeListener(this);
            exoPlayer.removeVideoListener(this);
            exoPlayer.release();
            exoPlayer = null;
            trackSelector = null;
        }

        // Each surface is released and the array dropped, so a later clearSurfaces has nothing to
        // release again.
        if (surfaces != null) {
            for (Surface surface : surfaces) {
                surface.release();
            }
            surfaces = null;
        }

        if (playerView != null) {
            playerView.reset();
        }

        // Drops every pending callback and message on the main-thread handler, and the timeout
        // task is then cancelled as well.
        handler.removeCallbacksAndMessages(null);
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }

        // The field is nulled in finally, so a failure while releasing is only logged, and a
        // second release() call skips this step.
        try {
            if (drmSessionManager != null) {
                drmSessionManager.b();
            }
        } catch (Exception exception) {
            Log.d(TAG, "Error releasing DRM session " + exception.getMessage());
        } finally {
            drmSessionManager = null;
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelections) {
        // Without mapped track info there is nothing to inspect, so the method logs an empty track
        // list and returns.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            Log.d(TAG, "Tracks []");
            return;
        }

        if (trackSelector instanceof CappedTrackSelector) {
            ((CappedTrackSelector) trackSelector).selectionOverride = trackSelections;
        }

        // Renderer index i also indexes trackSelections, and a null entry fails the instanceof
        // test and is skipped. Only the adaptive selection class from com.dratemex starts the
        // timer, not ExoPlayer's class of the same name. One task is shared, so when several
        // renderers hold adaptive selections it ends up updating the last one in the loop, at
        // config.updateIntervalMs.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            TrackGroupArray unassociatedTrackGroupArray = mappedTrackInfo.getTrackGroups(i);

            TrackSelection trackSelection = trackSelections.get(i);
            if (trackSelection instanceof AdaptiveTrackSelection) {
                // An existing task is retargeted in place rather than restarted, so its current
                // schedule keeps running with the new selection and interval.
                if (timeoutTask != null) {
                    timeoutTask.trackSelection = trackSelection;
                    timeoutTask.timeoutMs = config.updateIntervalMs;
                } else {
                    timeoutTask = new AdaptationTimeoutTask(handler, trackSelection, config.updateIntervalMs);
                    timeoutTask.start();
                }
            }
        }
    }

    public final long getCurrentPosition() {
        // Measured from the player's start time; for example, a current time of 95,000 and a start
        // time of 5,000 give 90,000.
        return exoPlayer.getCurrentTimeMs() - exoPlayer.getStartTime();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (playerView != null) {
            playerView.setSize(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        if (playerView != null) {
            playerView.setValid(true);
        }
        firstFrameRendered = true;
    }

    @Override
    public void onBandwidthSample(int itemIndex, long elapsedMs, long bufferedMs) {
        positionUs = bufferedMs;
    }

    public final long getBufferedPosition() {
        return positionUs;
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                  MediaSourceEventListener.MediaLoadData trackSelection) {
        // currentFormat changes only when trackType is 2 or trackSelectionData is non-null; other
        // events leave it as it was.
        if (trackSelection.trackType == 2 || trackSelection.trackSelectionData != null) {
            Log.d(TAG, "Bitrate switch to " + trackSelection.trackFormat.bitrate);
            currentFormat = trackSelection.trackFormat;
        }
    }

    @Override
    public void onSelectionChanged(SelectionState selectionState) {
        this.selectionState = selectionState;
    }

    @Override
    public void setMetricsEnabled(boolean metricsEnabled) {
        this.metricsEnabled = metricsEnabled;
    }

    @Override
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public final String getMetrics() {
        String metrics = null;
        // Returns null without the SDK object and null while metrics are disabled; otherwise it
        // returns the SDK's metrics string.
        if (this.lightraySdk == null) {
            return metrics;
        } else {
            LightraySdk lightrayClient = (LightraySdk) this.lightraySdk;
            return this.metricsEnabled ? lightrayClient.getMetrics() : null;
        }
    }

    protected final MappingTrackSelector getTrackSelector() {
        return trackSelector;
    }

    public final void setMuted(boolean muted) {
        ExoMediaPlayer exoAudioComponent = exoPlayer;
        // After release() the player field is null, so muting then does nothing.
        if (exoAudioComponent != null) {
            // Muted maps to 0 and unmuted to 1.
            float volume = muted ? 0f : 1f;

            // Sets the new volume on the player.
            exoAudioComponent.setVolume(volume);
        }
    }

    /**
     * Returns true for flag 1, false for flag 0 and the fallback otherwise.
     */
    private static boolean resolveFlag(boolean fallback, int flag) {
        if (flag == 1) {
            return true;
        }
        if (flag == 0) {
            return false;
        }
        return fallback;
    }

    /**
     * Periodically passes the playback position to the adaptive track selection.
     */
    final class AdaptationTimeoutTask extends TimeoutTask {

        /**
         * Both fields are reassigned from onTracksChanged while the task runs, so the next timeout
         * uses the newest selection and interval.
         */
        TrackSelection trackSelection;
        int timeoutMs;

        public AdaptationTimeoutTask(Handler handler, TrackSelection trackSelection, int timeoutMs) {
            super(handler);
            this.trackSelection = trackSelection;
            this.timeoutMs = timeoutMs;
        }

        @Override
        public final void start() {
            super.start();
        }

        @Override
        public final void cancel() {
            super.cancel();
        }

        @Override
        public final long getTimeout() {
            return timeoutMs;
        }

        @Override
        public final void onTimedOut() {
            // The position from getCurrentPosition is multiplied by 1000 because
            // updateSelectedTrack takes microseconds, so 12,000 becomes 12,000,000.
            long playbackPositionUs = getCurrentPosition() * 1000L;
            TrackSelection selection = trackSelection;
            exoPlayer.getStartTime();
            selection.updateSelectedTrack(playbackPositionUs);
            // Calling start() after each update makes the task repeat; it stops only through
            // cancel(), which release() calls.
            start();
        }
    }
}
