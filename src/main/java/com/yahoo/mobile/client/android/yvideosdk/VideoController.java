/*
 * Binds one video playback session to a media player and to the sinks of a presentation. A load
 * comes in through setVideoInfo (a YVideoInfo or InputOptions), which clears per-item state, bumps
 * the unique ID and moves toolBoxState to READY_TO_LOAD. loadVideo then moves it to LOADED and
 * defers setMediaItem, which hands mediaItems to the MediaPlayerManager and creates a player when
 * none is alive. Presentation changes run startPresentationTransition,
 * mapSinksForPresentationTransition and endPresentationTransition in that order; these swap adSink
 * and contentSink and re-hook the controller's listeners on whichever sink isCurrentStreamAnAd
 * selects. Player callbacks wired in setMediaPlayerListeners update the shared caption, ad and
 * error fields, which retry, onNetworkChanged and the transport controller read. captureVideoState
 * and applySavedState save and restore position, play, mute and track state.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.quatador.player.events.BeaconListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.nielsen.NielsenAnalytics;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.ads.SourceErrorListener;
import com.dratemex.mobile.client.android.player.listeners.AdBreakListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.listeners.StallListener;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.SurfaceVideoView;
import com.dratemex.mobile.client.android.player.ui.TextureVideoView;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.SapiMediaItemDelegate;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.ads.QuartileTimeLineListenerInternal;
import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.analytics.VideoAdsTelemetry;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.VideoMetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.AdsComscoreLogManager;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.AdsTelemetryManager;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.YVideoInstrumentationSession;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationDataSource;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;
import com.yahoo.mobile.client.android.yvideosdk.network.source.DataSource;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.ContentController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.MinimalVideoSink;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.TransportController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.yahoo.mobile.client.share.util.AccountInfoLoadTask;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * Glue class between the client application and the video player. Instances of
 * {@link YVideoToolbox} are created through {@link #newInstance(Context)}.
 *
 * This class implements {@link PlaybackInterface} and therefore provides several public methods to
 * interact with contents of a video playback session.
 *
 * A VideoController is an instance of video playback playing a particular video content. It stores the
 * model data related to the video playback session, runs the business logic for instrumentation,
 * creating the media player, setting the current {@link VideoSink} and related data, etc.
 * Any action related to setting video content, starting/stopping playback etc, should go through
 * the methods exposed by the controller. Controller also provides access to instances of shared technical
 * resources like {@link VideoInstrumentationManager}, {@link QoSEventListenerImpl}, {@link YVideoLoadListener}, etc.
 */
@SuppressWarnings("WeakerAccess")
public abstract class VideoController implements PlaybackInterface {

    /**
     * Any SAPI status code other than this one, compared ignoring case, makes updateVideoMetaData
     * publish metadata for the current video; a null status code also publishes.
     */
    private static final String SAPI_OK = "100";
    private static final String SAPI_OK_MSG = "ready";

    public static final long PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS = 1000;
    /**
     * Shared by every instance; bumpID pre-increments it, so the first ID handed out is 1. A
     * controller takes a new ID on construction, on each prepareToLoadVideo, each play() and
     * destroy().
     */
    private static long UNIQUE_ID_COUNTER = 0L;
    /**
     * Taken from YVideoToolbox, so log lines from this class appear under that class's simple
     * name.
     */
    private static final String TAG = YVideoToolbox.class.getSimpleName();
    // minimum position difference before a saved state triggers a seek
    private static final int SEEK_DELTA = 20;
    /**
     * Set semantics ignore a second registration of the same listener, and the copy-on-write set
     * can be iterated while another thread registers or unregisters.
     */
    private final CopyOnWriteArraySet<VideoPresentationListener> presentationListeners = new CopyOnWriteArraySet<>();
    /**
     * Each listener here is added to a VrmAdsDelegate in
     * MediaItemResponseListenerImpl.onLoadSuccess, after the controller's own videoAdsTelemetry.
     */
    private final CopyOnWriteArraySet<BeaconListener> beaconListeners = new CopyOnWriteArraySet<>();

    /**
     * Whether playback is wanted before the player has begun. play, playInternal and retry set it;
     * pauseInternal, configurePrepare and applySavedState clear it. getWillPlayWhenReady reads it
     * only until playback has begun.
     */
    private boolean mAutoPlayNextStream = false;
    /**
     * When false, play() reports the call to instrumentation as a user-requested play; the value
     * is also sent as the AUTOPLAY parameter.
     */
    private boolean mAutoplayActive = false;

    private boolean mIsVertical = false;

    /**
     * Starts at 1 and grows by one each time onContentChanged sees the player move to a different
     * media item; it is reported as CONTINUOUS_PLAY_COUNT.
     */
    private int mContinuousPlayCount = 1;

    /**
     * Values for toolBoxState. The main constructor starts in DESTROYED, initialize moves to
     * INITIALIZED, prepareToLoadVideo to READY_TO_LOAD, loadVideo to LOADED and destroy back to
     * DESTROYED. prepareToLoadVideo does nothing while DESTROYED, loadVideo accepts only
     * READY_TO_LOAD or LOADED, and play() in READY_TO_LOAD loads instead of playing.
     */
    private static final int DESTROYED = 3;
    private static final int LOADED = 2;
    private static final int READY_TO_LOAD = 1;
    private static final int INITIALIZED = 0;


    private long mUniqueID;
    /**
     * elapsedRealtime at construction or at prepareToolboxForReuse; initialize reports the time
     * elapsed since then.
     */
    private long mInitializeToolboxStart;
    private AdsTelemetryManager adsTelemetryManager;
    private VideoInstrumentationManager mVideoInstrumentationManager;
    private PlaybackEventListenerImpl mPlaybackEventListener;
    private AdsComscoreLogManager mAdsComscoreLogManager;
    private QoSEventListenerImpl mQosEventListener;
    private AdsController adsController;
    private StallListener.StallListenerBroadcaster
            mPlaybackPlayTimeChangedListener;
    QuartileTimeLineListenerInternal mInternalQuartileTimelineListener; // internal-only quartile tracking
    private final YVideoScrubEventListenerImpl mScrubEventListener;
    private VideoAdsTelemetry videoAdsTelemetry;
    ConnectionManager connectionManager;
    private YVideoContinuousPlayDelegate mContinuousPlayDelegate;
    /**
     * Started by autoRetryOnEngineNonFatalError and cancelled by cancelErrorRetryRunnable; it is
     * built on mHandler.
     */
    private YAbstractVideoTimeout mErrorRetryTimeout;


    private MediaPlayerManager mediaPlayerManager;

    /**
     * String status code of the last error, or null once playInternal or a successful location
     * fetch clears it. getErrorCode parses it, and retry and onNetworkChanged branch on its value.
     */
    private String mFatalErrorStatusCode;
    /**
     * Set by applySavedState with its valid flag true; the first onMultiAudioTrackAvailable
     * afterwards applies the restored selected track and clears the flag, so the restore happens
     * once.
     */
    MultiAudioInfo mMultiAudioInfoFromState;
    @Nullable
    /*package*/ VideoSink adSink;

    @Nullable
    /*package*/ VideoSink contentSink;
    @Nullable
    /*package*/ VideoSink listeningSink;

    /**
     * The items handed to the player manager. Several paths replace it with a fixed-size list from
     * Arrays.asList or Collections.singletonList, so it is reassigned rather than appended to,
     * except where a new ArrayList was just built.
     */
    private List<MediaItem> mediaItems;
    private YVideoInfo videoInfo;
    private YVideoLoadListener mLoadListener;
    /* package */ @Nullable Object mLightraySdkObject;
    /**
     * Fatal and non-fatal error flags. resetErrorAutoRetryTrackers clears both, and the
     * transport's getErrorCode returns a code only while one of them is set.
     */
    private boolean mInFatalErrorState;
    private boolean mInNonFatalErrorState;

    /**
     * Saved position, complete flag and repeat flag for content and for ads. Whichever one is read
     * or written follows isCurrentStreamAnAd; applySavedState replaces both.
     */
    private YPlaybackSessionState mSavedContentSession;
    private YPlaybackSessionState mSavedAdSession;
    /**
     * While non-null, the transport controller's isPlaying reports false; configurePrepare sets it
     * back to null.
     */
    private Bitmap mSavedStateBitmap;
    private List<com.google.android.exoplayer2.text.Cue> currentCaptions;
    private boolean closedCaptionsAvailable;

    private boolean mIs360Ad;
    private boolean mIsAd;
    /**
     * A non-empty value tells prepareToLoadVideo that a stream was set before, so the previous
     * instrumentation session is ended as incomplete.
     */
    private String currentStreamingUrl;
    private int toolBoxState;
    /**
     * Selects the target sink, the saved session and the repeat flag used throughout the class.
     */
    private boolean isCurrentStreamAnAd;
    private boolean mScrubInProgress;
    private boolean mPlayerIsMuted;
    /**
     * Set when playInternal restarts completed content from 0, so further play calls in the
     * complete state do not start another session; onPrepareNewItemForPlayback clears it.
     */
    private boolean mReplaying;
    /**
     * Records that playback was wanted when the controller went inactive. makeActive plays and
     * clears it; pause() clears it so a user pause is not undone on resume.
     */
    private boolean shouldPlayOnResumeFocus;
    private boolean shouldUpdateViewSizeOnWindowFocused;
    /**
     * Deferred seek target stored when seekToInternal cannot seek now; onPrepareNewItemForPlayback
     * resets it to 0.
     */
    private long seekToTime;
    /**
     * getSeekToTime returns this whenever it is at least 0. The field starts at 0, so seekToTime
     * is returned only after this has been set negative.
     */
    private long mSeekToTimeFromAd;
    private boolean mSeekToFromError;
    private long mSeekToTimeFromError;
    /**
     * Last system volume reported to instrumentation; it is 0 while muted, so muting and unmuting
     * also count as changes.
     */
    private float mReportedAudioLevel;
    /**
     * Audio level at which focus was last requested or abandoned. initialize and cleanupDispose
     * set it to -1, which makes the next zero target abandon focus even if none is held.
     */
    private float mLastAudioLevelForFocus;
    private boolean isInBackground;
    /**
     * Incremented on each automatic retry. loadVideo fails with "601" when this is above 0 and
     * there is no connectivity, and starts a new instrumentation session only when it is 0.
     */
    private int mLoadVideoRetryCounter;
    private long mLoadOrReloadVideoStartMs;
    /**
     * Holds the application context weakly, so getContext can return null once it has been
     * collected.
     */
    private WeakReference<Context> mContextRef;

    SnoopyManager mSnoopyManager;
    @Nullable
    VideoPresentation currentPresentation;
    @Nullable
    VideoPresentation transitioningFromPresentation;
    @Nullable
    VideoPresentation transitioningToPresentation;

    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor, so that
     * thread needs a Looper.
     */
    private Handler mHandler;
    LocationProvider locationProvider;
    /**
     * Non-null while a geo retry is fetching a location. retry starts a fetch only while this is
     * null, and hasLocation returns true when it reports an error.
     */
    private LocationDataSource locationDataSource;
    private DataSource.DataSourceListener<Location> locationListener;

    com.dratemex.mobile.client.android.core.config.FeatureManager mFeatureManager;
    com.dratemex.mobile.client.android.core.CookieProvider mOathVideoConfig;

    /**
     * Classifies status codes as geo-restricted or retryable for retry and
     * handleMediaItemPlaybackError.
     */
    YVideoErrorCodes videoStatusCodes;

    // Injected components
    YAudioManager mAudioManager;
    YAdsComscoreLogger mAdsComscoreLogger;
    DisplayManager mDisplayManager;
    MediaItemDelegate mSapiMediaItemDelegate;

    /**
     * Handed to the listening sink in hookSink so the sink can read live state, captions, mute and
     * ad breaks.
     */
    ContentController contentControllerInterface = new ContentController(){

        @Override
        public boolean isLive() {
            return mediaPlayerManager.isLive();
        }

        @Override
        public void setAudioFaderLevel(final float level) {
            // The passed level is not applied directly; updateAudioLevels reads the fader level
            // back from the target sink and may request audio focus.
            updateAudioLevels(true);
        }

        @Override
        public boolean isMuted() {
            return getIsMuted();
        }

        // Mute is controller-wide. After the player is updated, the same state is copied to
        // whichever sink is not listening, so switching between ad and content keeps it. A sink
        // that shows both (the presentations' MinimalVideoSink) has no other sink to copy to.
        @Override
        public void setMuted(boolean muted) {
            VideoController.this.setMuted(muted);
            if (adSink == contentSink) {
                return;
            }
            // When no sink is listening, neither branch matches unless contentSink is also null,
            // in which case the ad sink is updated.
            if (listeningSink == contentSink && adSink != null) {
                adSink.setMuted(muted);
            } else if (listeningSink == adSink) {
                if (contentSink != null) {
                    contentSink.setMuted(muted);
                }
            }
        }

        @Override
        public boolean hasCaptions() {
            return closedCaptionsAvailable;
        }

        @Override
        public List<com.google.android.exoplayer2.text.Cue> getCurrentCaptions() {
            return currentCaptions;
        }

        @Override
        public YAdBreaksManager getAdBreaks() {
            // Needs videoInfo to be non-null.
            return videoInfo.getAdBreaksManager();
        }
    };
    /**
     * Attached to the current presentation in endPresentationTransition and detached in
     * startPresentationTransition, so only the presentation in use can pause or resume playback.
     */
    VideoPresentation.ActiveStateListener mPresentationActiveStateListener =
            new VideoPresentation.ActiveStateListener() {
                @Override
                public void onActiveStateChanged(boolean isActive) {
                    VideoController.this.setIsActive(isActive);
                }
            };

    TransportController transportControllerInterface = new TransportController() {
        @Override
        public boolean play() {
            return VideoController.this.play();
        }

        @Override
        public boolean isPlaying() {
            // Stricter than the controller's isPlaying: playback must have begun and no
            // saved-state bitmap may be pending, so a sink keeps showing its paused state until
            // real frames play.
            return VideoController.this.isPlaying() && VideoController.this.hasPlaybackBegun()
                    && mSavedStateBitmap == null;
        }

        @Override
        public boolean willPlayWhenReady() {
            return VideoController.this.getWillPlayWhenReady();
        }

        @Override
        public boolean pause() {
            return VideoController.this.pause();
        }

        @Override
        public boolean isPaused() {
            // Also counts as paused when a restored position is pending and playback is not
            // wanted; for example, a state restored paused at 30000 ms reads as paused before the
            // player has prepared.
            return VideoController.this.isPaused()
                    || (VideoController.this.getSavedStateInitialSeekPosition() > 0
                    && !VideoController.this.getWillPlayWhenReady());
        }

        @Override
        public long getCurrentPlayTime() {
            return VideoController.this.getPlaybackPosition();
        }

        @Override
        public long getDuration() {
            return VideoController.this.getMaxPlayTime();
        }

        @Override
        public void onScrubStart(long scrubFromPoint) {
            mScrubInProgress = true;
            // Positions are narrowed to int here; values above Integer.MAX_VALUE milliseconds,
            // about 24.8 days, would wrap.
            mScrubEventListener.onScrubStart((int) scrubFromPoint);
        }

        @Override
        public void onScrubEnd(long point) {
            mScrubInProgress = false;
            mScrubEventListener.onScrubEnd((int) point);
        }

        @Override
        public int getErrorCode() {
            // Returns the stored code as an int only while an error flag is set: "214" gives 214,
            // "-4" gives -4. A non-numeric or null code throws NumberFormatException inside the
            // try and yields -1; with no flag set the result is 0.
            if (getInFatalErrorState() || getInNonFatalErrorState()) {
                try {
                    return Integer.parseInt(getFatalErrorStatusCode());
                } catch (NumberFormatException e) {
                    return Integer.parseInt("-1");
                }
            } else {
                return 0;
            }
        }

        @Override
        public void retry() {
            // Passing true also drops any pending location fetch before retrying.
            VideoController.this.retry(true);
        }

        @Override
        public void updateMediaTrack(MediaTrack track) {
            mediaPlayerManager.updateWithMediaTrack(track);
        }

        @Override
        public boolean hasLocation() {
            return VideoController.this.hasLocation();
        }
    };

    /**
     * inject must run before mFeatureManager, mAudioManager and mAdsComscoreLogger are read below.
     * The PlayerConfig fields are filled from the feature manager's config flags as written.
     */
    VideoController(final Context context) {
        bumpID();
        inject();
        mContextRef = new WeakReference<>(context.getApplicationContext());
        mSnoopyManager = YVideoSdk.getInstance().getSnoopyManager();
        PlayerConfig playerConfig = new PlayerConfig();
        playerConfig.debugLogging = mFeatureManager.config.isRetainBackBufferEnabled();
        playerConfig.allowCellular = mFeatureManager.config.isCacheDrmKeysEnabled();
        playerConfig.crashReportingEnabled = mFeatureManager.config.isYcrashEnabled();
        mediaPlayerManager = new MediaPlayerManager(playerConfig);
        mInitializeToolboxStart = SystemClock.elapsedRealtime();
        // Starting in DESTROYED means initialize() is required before any load, because
        // prepareToLoadVideo returns early in this state.
        setToolBoxState(DESTROYED);
        adsTelemetryManager = new AdsTelemetryManager(this);
        mVideoInstrumentationManager = new VideoInstrumentationManager(mSnoopyManager, mAudioManager,
                mLightraySdkObject);
        mAdsComscoreLogManager = new AdsComscoreLogManager(mAudioManager, mAdsComscoreLogger);
        mScrubEventListener = new YVideoScrubEventListenerImpl(this);
        // Handles stall timeouts and tracks the fraction of the stream played; it is registered
        // first on the play-time broadcaster below.
        mInternalQuartileTimelineListener = new QuartileTimeLineListenerInternal() {
            @Override
            public void onStall() {
                // no one is listening
            }

            @Override
            public void onStallTimedOut(long videoDuration, long percentageLimit, long msDiff) {
                // A content stall disposes the player and records "-4" with the non-fatal flag.
                // retry() looks for "-4" and then reloads from the first media item with its
                // source cleared.
                if (!isCurrentStreamAnAd()) {
                    Log.error(TAG, "video playback timeout expired, calling onPlaybackNonFataError");
                    mediaPlayerManager.disposeCurrentMediaPlayer();

                    setFatalErrorStatusCode("-4");
                    setInNonFatalErrorState(true);
                    mPlaybackEventListener.onPlaybackNonFatalErrorEncountered("8", "video error timeout expired");
                }
                // Runs only for an ad while not destroyed, so it never runs together with the
                // content branch above. It first tries the next ad in the break.
                if (!isDestroyed() && isCurrentStreamAnAd()) {
                    //ad is taking too long to start, so lets skip the ad
                    Log.debug(TAG, "Attempt to play ad took too long, skipping ad");

                    final YVideoInfo playerState = getVideoInfo();

                    //try to see if we have another ad to play
                    if (!adsController.playNextAd() && playerState != null && playerState.getMediaItem() != null) {
                        //if we dont, then lets send a played complete on the ad break
                        //so we can resume content
                        mPlaybackEventListener.onPlayComplete();

                        //keep track of which ad breaks we have done, so we dont replay them
                        adsController.setCurrentAdBreakCompleted();

                        //reset ad data after we finish this ad break
                        clearAd();

                        VideoController.this.setVideo(playerState);
                        // Only the content item is kept, so setMediaItem hands the player content
                        // alone.
                        VideoController.this.mediaItems = Arrays.asList(new MediaItem[]{playerState.getMediaItem()});
                        setMediaItem();
                    }
                }
            }

            @Override
            public void onPlayTimeChanged(long currentTimeInMillis, long duration) {
                // Float division: 15000 ms of 60000 gives 0.25. A duration of 0 gives Infinity, or
                // NaN when the time is also 0.
                final float percentOfTotalPlaytime = (float) currentTimeInMillis / duration;
                setCurrentPercent(percentOfTotalPlaytime);
            }

            @Override
            public void onPassedQuartileTimeLinePercent(final Constants.Tracking trackingEvent) {
                // no-op
            }
        };
        // Fans play-time and stall callbacks out to the internal listener, to instrumentation
        // after initialize, and to the listening sink.
        mPlaybackPlayTimeChangedListener = new StallListener.StallListenerBroadcaster();
        mPlaybackPlayTimeChangedListener.registerListener(mInternalQuartileTimelineListener);
        mQosEventListener = new QoSEventListenerImpl(this);

        adsController = new AdsController(this, mAdsComscoreLogger);

        mPlaybackEventListener = new PlaybackEventListenerImpl(this, adsController);
        mHandler = new Handler();
        mErrorRetryTimeout = new YErrorRetryTimeout(mHandler, this, mFeatureManager);
        mSavedContentSession = YPlaybackSessionState.playerPlaybackStateInstance();
        mSavedAdSession = YPlaybackSessionState.playerPlaybackStateInstance();
        videoAdsTelemetry = new VideoAdsTelemetry();
    }

    /*package*/ @VisibleForTesting
    VideoController(YVideoScrubEventListenerImpl mScrubEventListener,
                    MediaPlayerManager mediaPlayerManager, YVideoLoadListener mLoadListener,
                    VideoInstrumentationManager mVideoInstrumentationManager,
                    QuartileTimeLineListenerInternal mInternalQuartileTimelineListener,
                    SapiMediaItemDelegate mSapiMediaItemDelegate,
                    YVideoContinuousPlayDelegate mContinuousPlayDelegate,
                    com.dratemex.mobile.client.android.core.config.FeatureManager mFeatureManager, SnoopyManager mSnoopyManager,
                    com.dratemex.mobile.client.android.core.CookieProvider mOathVideoConfig, YAudioManager mAudioManager,
                    YAdsComscoreLogger mAdsComscoreLogger, ConnectionManager connectionManager,
                    PlaybackEventListenerImpl mPlaybackEventListener,
                    AdsComscoreLogManager mAdsComscoreLogManager,
                    QoSEventListenerImpl mQosEventListener, YAbstractVideoTimeout mErrorRetryTimeout,
                    StallListener.StallListenerBroadcaster mPlaybackPlayTimeChangedListener, Context context,
                    AdsController adsController) {
        // This testing constructor skips inject and does not create adsTelemetryManager,
        // videoAdsTelemetry, mHandler or the ad telemetry. toolBoxState keeps its default of 0,
        // which is INITIALIZED.
        bumpID();
        this.mScrubEventListener = mScrubEventListener;
        this.mediaPlayerManager = mediaPlayerManager;
        this.mLoadListener = mLoadListener;
        this.mVideoInstrumentationManager = mVideoInstrumentationManager;
        this.mInternalQuartileTimelineListener = mInternalQuartileTimelineListener;
        this.mSapiMediaItemDelegate = mSapiMediaItemDelegate;
        this.mContinuousPlayDelegate = mContinuousPlayDelegate;
        this.mFeatureManager = mFeatureManager;
        this.mSnoopyManager = mSnoopyManager;
        this.mOathVideoConfig = mOathVideoConfig;
        this.mAudioManager = mAudioManager;
        this.mAdsComscoreLogger = mAdsComscoreLogger;
        this.connectionManager = connectionManager;
        this.mPlaybackEventListener = mPlaybackEventListener;
        this.mAdsComscoreLogManager = mAdsComscoreLogManager;
        mSavedContentSession = YPlaybackSessionState.playerPlaybackStateInstance();
        mSavedAdSession = YPlaybackSessionState.playerPlaybackStateInstance();
        this.mQosEventListener = mQosEventListener;
        this.mErrorRetryTimeout = mErrorRetryTimeout;
        this.mPlaybackPlayTimeChangedListener = mPlaybackPlayTimeChangedListener;
        mContextRef = new WeakReference<>(context.getApplicationContext());
        this.adsController = adsController;
    }

    //checks if autoplay is still active
    public boolean isAutoplayActive() {
        return mAutoplayActive;
    }

    public void setAutoplayActive(boolean toSet) {
        mAutoplayActive = toSet;
    }

    public static YVideoToolbox newInstance(Context context) {
        return new YVideoToolbox(context);
    }

    public com.dratemex.mobile.client.android.core.config.FeatureManager getFeatureManager() {
        return mFeatureManager;
    }

    public com.dratemex.mobile.client.android.core.CookieProvider getYVideoSdkOptions() {
        return mOathVideoConfig;
    }

    public Map<String, String> getHlsMediaPlayListCache() {
        return mediaPlayerManager.getMediaPlayListCache();
    }

    /**
     * The flag is stored before updateAudioLevels, which sets the player level to 0 while muted
     * and updates the reported volume.
     */
    public void setMuted(boolean muted) {
        mPlayerIsMuted = muted;
        updateAudioLevels(true);
    }

    public String getExperienceMode() {
        return currentPresentation != null ? currentPresentation.getExperienceMode() : null;
    }

    public String getExperienceType() {
        // Returns an empty string, not null, when there is no SapiMediaItem.
        return videoInfo != null && videoInfo.getMediaItem() != null && videoInfo.getMediaItem()
                instanceof SapiMediaItem
                ? ((SapiMediaItem) videoInfo.getMediaItem()).getExperienceType() : "";
    }

    public String getExperienceName() {
        return currentPresentation != null ? currentPresentation.getExperienceName() : null;
    }

    public Map<String, Object> getInstrumentationExtras() {
        return currentPresentation != null ? currentPresentation.getInstrumentationExtras() : null;
    }

    public YVideoContinuousPlayDelegate getContinuousPlayDelegate() {
        return mContinuousPlayDelegate;
    }

    /**
     * mediaItems is replaced by a new list even when the delegate is null, leaving it empty;
     * setMediaItem later falls back to videoInfo's item in that case.
     */
    public void setContinuousPlayDelegate(
            YVideoContinuousPlayDelegate continuousPlayDelegate) {
        this.mContinuousPlayDelegate = continuousPlayDelegate;
        mediaItems = new ArrayList<>();

        if (continuousPlayDelegate == null) {
            return;
        }

        YVideoPlayList videoPlayList = continuousPlayDelegate.getVideoPlayList();
        // Null entries and entries without a media item are skipped, so the player may receive
        // fewer items than the playlist holds.
        for (YVideoInfo video : videoPlayList.getPlaylist()) {
            if (video != null && video.getMediaItem() != null) {
                mediaItems.add(video.getMediaItem());
            }
        }

        if (mediaPlayerManager != null) {
            mediaPlayerManager.setDataSource(mediaItems);
        }
    }

    /**
     * Sets the player volume from the target sink's fader level, forced to 0 while muted, then
     * moves audio focus only on transitions. With a last level of 0 and a target of 1.0 while
     * playing, focus is requested and the last level becomes 1.0 only if granted. A target of 0
     * abandons focus. Going from 0.5 to 1.0 touches nothing.
     */
    public void updateAudioLevels(boolean canRequestFocus) {

        float targetLevel = (getTargetSink() == null) ? 0.0f : getTargetSink().getAudioFaderLevel();
        float reportedSystemVolume = 0.0f;

        if (mPlayerIsMuted) {
            targetLevel = 0.0f;
        }
        if (mediaPlayerManager.hasMediaPlayer()) {
            mediaPlayerManager.updateAudioLevel(targetLevel);
        }

        // Focus follows actual playback: when not playing or destroyed the focus target is 0 even
        // though the player volume above was already set from the sink.
        boolean wantFocus = isPlaying() && toolBoxState != DESTROYED;
        if (!wantFocus) {
            targetLevel = 0.0f;
        }
        // From the -1 set by initialize, a non-zero target matches neither branch; focus is first
        // requested on an update after the level has passed through 0.
        if (mLastAudioLevelForFocus != targetLevel) {
            if (targetLevel == 0.0f) {
                mAudioManager.abandonAudioFocus(getApplicationContext(), this.hashCode());
                mLastAudioLevelForFocus = targetLevel;
            } else if (mLastAudioLevelForFocus == 0.0f) {
                if (canRequestFocus && mAudioManager.requestAudioFocus(getApplicationContext(),
                        this.hashCode())) {
                    mLastAudioLevelForFocus = targetLevel;
                }
            }
        }

        // The system volume is reported only when it changed, and to instrumentation only while a
        // player exists.
        if (!mPlayerIsMuted) {
            reportedSystemVolume = mAudioManager.getMusicStreamVolume();
        }
        if (reportedSystemVolume != mReportedAudioLevel) {
            mReportedAudioLevel = reportedSystemVolume;
            if (mediaPlayerManager.hasMediaPlayer()) {
                mVideoInstrumentationManager.onVolumeChange(mAudioManager.getMusicStreamVolume());
            }
        }
    }



    public void onDisplayAvailabilityChanged(int displayType) {
        // Playback resumes only when it was wanted; isScreenMirroringAllowed() blocks playback on
        // multiple displays in either case
        if (getWillPlayWhenReady()) {
            playInternal();
        } else {
            isScreenMirroringAllowed();
        }
    }

    /**
     * Same volume reporting as updateAudioLevels, but without the player check; the raw level is
     * then forwarded to the audio manager.
     */
    public void onSystemVolumeChanged(int volumeLevel) {
        float reportedSystemVolume = 0.0f;
        if (!mPlayerIsMuted) {
            reportedSystemVolume = mAudioManager.getMusicStreamVolume();
        }
        if (reportedSystemVolume != mReportedAudioLevel) {
            mReportedAudioLevel = reportedSystemVolume;
            mVideoInstrumentationManager.onVolumeChange(mAudioManager.getMusicStreamVolume());
        }
        mAudioManager.onSystemVolumeChanged(volumeLevel);
    }

    /**
     * function to return if mute was called by sdk user
     *
     * @return boolean
     */
    public boolean getIsMuted() {
        return mPlayerIsMuted;
    }

    public boolean getAutoPlay() {
        return mAutoPlayNextStream;
    }

    public void onViewPrepared() {
        mVideoInstrumentationManager.onViewPrepared();
    }

    /**
     * A null or empty playlist gives an empty list, so the subclass's delegate is always created,
     * then installed through setContinuousPlayDelegate.
     */
    private void initContinuousPlay(final List<SapiMediaItem> playlist) {
        final ArrayList<SapiMediaItem> sapiMediaItems = new ArrayList<>();
        if ((playlist != null) && !playlist.isEmpty()) {
            sapiMediaItems.addAll(playlist);
        }

        setContinuousPlayDelegate(createContinuousPlayDelegate(sapiMediaItems));
    }

    abstract YVideoContinuousPlayDelegate createContinuousPlayDelegate(
            List<SapiMediaItem> playlist);

    /**
     * With code "214" set, this retries once Wi-Fi restriction no longer applies. Otherwise only
     * an ad is resumed on reconnect; content is left alone.
     */
    public void onNetworkChanged() {
        Log.debug(TAG, "onNetworkChanged - isCurrentStreamAnAd: " + isCurrentStreamAnAd()
                + "; hasConnectivity: " + connectionManager.hasConnectivity());
        if ("214".equals(getFatalErrorStatusCode())) {
            if (shouldRestrictWifi()) {
                // don't do anything just return
                return;
            }
            retry();
            return;
        }
        if (!isCurrentStreamAnAd()) {
            // don't do anything just return
            return;
        }
        if (connectionManager.hasConnectivity()) {
            playInternal();
        }
    }


    /**
     * Requires videoInfo to be non-null. The space ID comes from the Sapi item when it has a
     * non-empty one, otherwise from getYVideoSdkOptions().spaceId.
     */
    @NonNull
    public VideoAdCallMetadata getVideoAdCallMetadata() {
        String spaceId;

        MediaItem mediaItem = videoInfo.getMediaItem();
        if (mediaItem != null && mediaItem instanceof SapiMediaItem
                && !TextUtils.isEmpty(((SapiMediaItem) mediaItem).getSpaceId())) {
            spaceId = ((SapiMediaItem) mediaItem).getSpaceId();
        } else {
            spaceId = getYVideoSdkOptions().spaceId;
        }

        // px holds the experience name, passed first to the metadata.
        String px = getExperienceName();
        return new VideoAdCallMetadata(px, getExperienceType(), getYVideoSdkOptions().appId,
                getYVideoSdkOptions().countryCode, spaceId);
    }

    /*package*/ void inject() {
        YVideoSdk.getInstance().component()
                .plus(new VideoContainerModule())
                .inject(this);
    }

    /**
     * The counter is static but the lock is this instance, as for any synchronized instance
     * method.
     */
    private synchronized void bumpID() {
        mUniqueID = ++UNIQUE_ID_COUNTER;
    }

    public long getUniqueID() {
        return mUniqueID;
    }


    // Public API
    public void registerPresentationListener(VideoPresentationListener listener) {
        presentationListeners.add(listener);
    }

    public void unregisterPresentationListener(VideoPresentationListener listener) {
        presentationListeners.remove(listener);
    }

    public void registerBeaconListener(BeaconListener listener) {
        beaconListeners.add(listener);
    }

    public void unregisterBeaconListener(BeaconListener listener) {
        beaconListeners.remove(listener);
    }

    public VideoPresentation getPresentation() {
        return currentPresentation;
    }

    /**
     * During an ad this returns adSink even when it is null; it does not fall back to the content
     * sink.
     */
    public VideoSink getTargetSink() {
        return isCurrentStreamAnAd() ? adSink : contentSink;
    }

    /**
     * unhookSink(VideoSink) does nothing while listeningSink is null, so listeningSink is cleared
     * only after both sinks are unhooked.
     */
    void unhookSink() {
        unhookSink(adSink);
        unhookSink(contentSink);
        listeningSink = null;
    }

    /**
     * Disconnects the given sink whenever some sink is listening, whether or not it is that sink,
     * and removes every controller listener it exposes. adsTelemetryManager is unregistered on
     * each call, twice per unhookSink().
     */
    void unhookSink(VideoSink unmapSink) {
        if (unmapSink != null && listeningSink != null) {
            unmapSink.setConnected(false);
            unmapSink.setContentController(null);
            unmapSink.setTransportController(null);
            unmapSink.setInstrumentationListener(null);
            unmapSink.clearPlaybackSurface();

            if (unmapSink.getPlaybackEventInterface() != null) {
                mPlaybackEventListener.unregisterListener(unmapSink.getPlaybackEventInterface());
            }
            if (unmapSink.getPlaytimeInterface() != null) {
                mPlaybackPlayTimeChangedListener.unregisterListener(unmapSink.getPlaytimeInterface());
            }
            if (unmapSink.getQoSEventInterface() != null) {
                mQosEventListener.unregisterListener(unmapSink.getQoSEventInterface());
            }

            if (unmapSink.getMetadataInterface() != null) {
                adsController.unregisterAdEventListener(unmapSink.getMetadataInterface());
            }

            if (adsTelemetryManager != null) {
                mPlaybackEventListener.unregisterListener(adsTelemetryManager);
            }

        }
    }

    /**
     * Does nothing when the target sink is already listening. Otherwise it unhooks everything,
     * drops captions from the previous stream and hooks the target sink, which may be null.
     */
    void hookSink() {
        VideoSink hookSink = getTargetSink();
        if (hookSink != listeningSink) {
            unhookSink();
            currentCaptions = null;
            closedCaptionsAvailable = false;

            if (hookSink != null) {
                listeningSink = hookSink;
                listeningSink.setContentController(contentControllerInterface);
                listeningSink.setTransportController(transportControllerInterface);
                listeningSink.setInstrumentationListener(getVideoInstrumentationManager());

                // The surface is attached here only if playback has already begun; otherwise
                // OnAttachedSurfaceListener attaches it at onPlaybackBegun.
                if (getMediaPlayer() != null && getMediaPlayer().hasPlaybackBegun()) {
                    attachPlaybackSurface(listeningSink);
                }

                if (listeningSink.getPlaybackEventInterface() != null) {
                    PlaybackListener playbackListener =
                            listeningSink.getPlaybackEventInterface();
                    mPlaybackEventListener.registerListener(playbackListener);
                }
                if (listeningSink.getPlaytimeInterface() != null) {
                    StallListener playTimeListener = listeningSink.getPlaytimeInterface();
                    mPlaybackPlayTimeChangedListener.registerListener(playTimeListener);
                }
                if (listeningSink.getQoSEventInterface() != null) {
                    mQosEventListener.registerListener(listeningSink.getQoSEventInterface());
                }

                if (adsTelemetryManager != null) {
                    mPlaybackEventListener.registerListener(adsTelemetryManager);
                }

                // Ad events and multi-audio state go only to the content sink; an ad sink never
                // registers its metadata listener here.
                if (listeningSink == contentSink) {
                    VideoMetadataListener metadataListener = listeningSink.getMetadataInterface();
                    if (metadataListener != null) {
                        adsController.registerAdEventListener(metadataListener);
                        // Notify if the Multi Audio is applicable on restoring Body with Ad playing
                        if (getMultiAudioTracks() != null && !getMultiAudioTracks().isEmpty()) {
                            // Sends true when more than one audio track exists, so a single track
                            // disables the picker.
                            metadataListener.onMultiAudioEnabled(getMultiAudioTracks().size() > 1);
                        }
                    }
                }

                // The sink is marked connected only after every listener is in place, then applies
                // its initial caption setting.
                listeningSink.setConnected(true);
                listeningSink.updateWithInitialCaptionSetting();
            }
        }
    }

    /**
     * Returns false for a missing videoInfo, a missing item or a non-Sapi item.
     */
    boolean isCurrentMediaItemContent360() {
        if (videoInfo == null) {
            return false;
        }
        MediaItem mediaItem = videoInfo.getMediaItem();
        if (mediaItem == null) {
            return false;
        }
        if (!(mediaItem instanceof SapiMediaItem)) {
            return false;
        }
        SapiMediaItem sapiMediaItem = (SapiMediaItem)mediaItem;
        return sapiMediaItem.is360();
    }

    /**
     * Throws a RuntimeException for a null sink, a missing player or playback that has not begun;
     * hookSink checks these before calling.
     */
    private void attachPlaybackSurface(VideoSink sink) {
        if (sink == null) {
            throw new RuntimeException("Cannot attach a surface to null VideoSink");
        }
        VdmsPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer == null) {
            throw new RuntimeException("Cannot attach PlaybackSurface-no mediaPlayer");
        }
        if (!mediaPlayer.hasPlaybackBegun()) {
            throw new RuntimeException("Cannot attach PlaybackSurface-playback has not yet begun");
        }
        PlaybackSurface surface = createOrReuseSurface(mediaPlayer);
        sink.setPlaybackSurface(surface);
    }

    /**
     * When the player is not released (as in the player's VideoSurfaceLayout) and the video is not
     * DRM protected, an existing TextureVideoView surface is reused, or a new one is set; 360 ads
     * and 360 content play on it too, as this player has no spherical surface. Every other
     * case reuses or creates a SurfaceVideoView surface.
     */
    private PlaybackSurface createOrReuseSurface(VdmsPlayer mediaPlayer) {
        PlaybackSurface playbackSurface = mediaPlayer.getPlayerView();
        // A null videoInfo counts as not DRM protected.
        if (!mediaPlayer.isReleased() && (videoInfo == null || !videoInfo.isDrmProtected())) {
            if (playbackSurface instanceof TextureVideoView) {
                return playbackSurface;
            }
            TextureVideoView videoView = new TextureVideoView(getApplicationContext());
            mediaPlayer.setPlaybackSurface(videoView);
            return videoView;
        }
        // DRM-protected videos use this surface
        if (playbackSurface instanceof SurfaceVideoView) {
            return playbackSurface;
        }
        SurfaceVideoView drmVideoView = new SurfaceVideoView(getApplicationContext());
        mediaPlayer.setPlaybackSurface(drmVideoView);
        return drmVideoView;
    }

    @Override
    public boolean hasLocation() {
        // A location already set on the SapiMediaItem counts as present.
        if (videoInfo != null && videoInfo.getMediaItem() != null &&
                videoInfo.getMediaItem() instanceof SapiMediaItem &&
                ((SapiMediaItem)videoInfo.getMediaItem()).getLocation() != null) {
            return true;
        }
        // A failed fetch counts as a location, so the error overlay shows the geo error instead of
        // determining the location again
        if (locationDataSource != null && locationDataSource.hasError()) {
            return true;
        }
        return false;
    }

    /**
     * First call of the three-step transition. The old presentation's active-state listener is
     * detached so it can no longer pause or resume playback while sinks move.
     */
    public void startPresentationTransition(VideoPresentation newPresentation) {
        Log.debug(TAG, "transition from " + currentPresentation + " to "
                + newPresentation + " started");
        if (currentPresentation != null) {
            currentPresentation.setActiveStateListener(null);
        }
        transitioningFromPresentation = currentPresentation;
        transitioningToPresentation = newPresentation;
    }

    /**
     * Must follow startPresentationTransition. When there is no target presentation, both sinks
     * become null and currentPresentation becomes null.
     */
    public void mapSinksForPresentationTransition() {
        if (transitioningFromPresentation != null) {
            unhookSink();
        }

        VideoSink newContentSink = transitioningToPresentation != null
                ? transitioningToPresentation.getMainContentSink() : null;
        // The ad sink is not taken from the presentation directly. It is whatever the new content
        // sink returns from getAttachedSink(CONTENT_TYPE_AD), or null when there is no content
        // sink.
        VideoSink newAdSink = newContentSink != null ? newContentSink.getAttachedSink(VideoSink.CONTENT_TYPE_AD) : null;

        currentPresentation = transitioningToPresentation;

        // The player manager is told views are detaching only when some sink existed before.
        if (contentSink != null || adSink != null) {
            if (mediaPlayerManager != null) {
                mediaPlayerManager.prepareForViewDetach();
            }
        }

        // Each new sink takes over the old sink's surface, so a playing video moves without a new
        // player.
        if (newContentSink != null) {
            if (contentSink != null) {
                newContentSink.transitionSurfaceFrom(contentSink);
            }
        }
        // When the new presentation has no ad sink, the old ad sink's surface is cleared instead
        // of transferred.
        if (newAdSink != null) {
            if (adSink != null) {
                newAdSink.transitionSurfaceFrom(adSink);
            }
        } else if (adSink != null) {
            adSink.clearPlaybackSurface();
        }

        contentSink = newContentSink;
        adSink = newAdSink;
        if (adSink != null) {
            adSink.setContentSink(contentSink);
        }

        // The player's surface is pointed at the new target before hookSink, so
        // attachPlaybackSurface works on the sink that ends up listening.
        mediaPlayerManager.trySetSinkSurface(getTargetSink());
        hookSink();
        updateAudioLevels(true);
    }

    /**
     * Reattaches the listener and applies the presentation's current active state at once, so a
     * presentation that became inactive during the transition pauses now.
     */
    public void endPresentationTransition() {
        Log.debug(TAG, "transition ended " + TAG);

        if (currentPresentation != null) {
            currentPresentation.setActiveStateListener(mPresentationActiveStateListener);
            setIsActive(currentPresentation.isActive());
        }

        transitioningFromPresentation = transitioningToPresentation = null;
    }

    /**
     * The guard matches only INITIALIZED; from READY_TO_LOAD, LOADED or DESTROYED it runs again,
     * registers the listeners again and resets the state to INITIALIZED.
     */
    public void initialize() {
        if (toolBoxState == INITIALIZED) return; // calling initialize multiple times is safe to do
        YPlaybackTracker.getInstance().registerInternalIdentifiers();

        setToolBoxState(INITIALIZED);
        // -1 makes the first focus update act; see updateAudioLevels.
        mLastAudioLevelForFocus = -1.0f;

        mVideoInstrumentationManager.onToolboxInitialized(
                SystemClock.elapsedRealtime() - mInitializeToolboxStart);
        mQosEventListener.registerListener(mVideoInstrumentationManager);
        mPlaybackPlayTimeChangedListener.registerListener(mVideoInstrumentationManager);
        mPlaybackEventListener.registerListener(mVideoInstrumentationManager);
        mPlaybackEventListener.registerListener(mAdsComscoreLogManager);
        mPlaybackPlayTimeChangedListener.registerListener(mAdsComscoreLogManager);
    }

    public boolean isActive() {
        return !isInBackground;
    }

    public void setIsActive(boolean isActive) {
        if (isActive) {
            makeActive();
        } else {
            makeInactive();
        }
    }

    /**
     * Returns unless the controller was in the background. shouldPlayOnResumeFocus stays set when
     * playInternal fails, so a later activation tries again.
     */
    void makeActive() {
        if (!isInBackground) return;

        isInBackground = false;
        if (shouldUpdateViewSizeOnWindowFocused) {
            shouldUpdateViewSizeOnWindowFocused = false;
        }
        Log.debug(TAG, "gainFocus - shouldPlay: " + shouldPlayOnResumeFocus);

        if (shouldPlayOnResumeFocus) {
            if (playInternal()) {
                shouldPlayOnResumeFocus = false;
            }
        }
    }

    /**
     * Wanting playback is OR-ed into shouldPlayOnResumeFocus before pausing. pauseInternal is used
     * rather than pause(), which would clear that flag.
     */
    void makeInactive() {
        if (isInBackground) return;

        isInBackground = true;
        Log.debug(TAG, "WindowFocusChanged - HasWindowFocus: FALSE; shouldPlay: " + shouldPlayOnResumeFocus + "; willPlayWhenReady(): " + getWillPlayWhenReady());
        shouldPlayOnResumeFocus = shouldPlayOnResumeFocus || getWillPlayWhenReady();
        pauseInternal();
    }

    /**
     * A second call returns at once. A new ID is taken, and an unfinished session is reported to
     * instrumentation as not completed before the player is disposed.
     */
    public void destroy() {
        if (toolBoxState == DESTROYED) {
            return;
        }
        bumpID();
        if (mediaPlayerManager.hasMediaPlayer() && !mediaPlayerManager.inCompleteState()) {
            mVideoInstrumentationManager.onVideoEnded(false);
        }
        cleanupDispose();
        setToolBoxState(DESTROYED);
    }

    /**
     * Prepares without loading: the toolbox reaches READY_TO_LOAD, so the next play() calls
     * loadVideo. The listening sink then gets onInitialized and, for a saved complete session,
     * onPlayComplete.
     */
    public void setVideoInfo(@NonNull YVideoInfo videoInfo) {
        Log.debug(TAG, "load by YVideoInfo: " + videoInfo.getUuid());
        configurePrepare();
        prepareToLoadVideo(videoInfo);
        preparePlaybackViewAfterVideoLoad();
    }

    /**
     * Called before the new value of videoInfo is set.
     */
    private void configurePrepare() {

        // Resets the saved position of whichever stream is current, before videoInfo changes.
        resetSavedStateInitialSeekPosition();
        mSavedContentSession.setComplete(false);
        mSavedStateBitmap = null;
        mediaPlayerManager.invalidateSurface();
        if (currentCaptions != null) {
            currentCaptions.clear();
        }
        mAutoPlayNextStream = false;
        // Clears deferred seeks, the replay flag and the error trackers so nothing carries over
        // from the previous item.
        onPrepareNewItemForPlayback();
    }

    /**
     * Null or empty input is ignored. Only SapiMediaItems feed the continuous-play delegate, but
     * mediaItems keeps every item passed in.
     */
    private void setVideos(@Nullable final List<MediaItem> mediaItem) {
        if (mediaItem == null || mediaItem.isEmpty()) {
            return;
        }

        final List<SapiMediaItem> mediaItemList = new ArrayList<>();
        for (MediaItem item : mediaItem) {
            if (item instanceof SapiMediaItem) {
                mediaItemList.add((SapiMediaItem) item);
            }
        }

        initContinuousPlay(mediaItemList);

        // An existing videoInfo becomes the delegate's current video; without one, the first item
        // becomes videoInfo.
        if (videoInfo != null) {
            mContinuousPlayDelegate.setCurrentVideo(videoInfo);
        } else {
            videoInfo = YVideoInfo.fromMediaItem(mediaItem.get(0));
        }

        mediaItems = mediaItem;
    }

    protected void setPosterUrl(final String posterUrl) {
        if (currentPresentation != null) {
            currentPresentation.setPosterUrl(posterUrl);
        }
    }

    /**
     * Called after the new value of videoInfo was set.
     */
    void setVideo(YVideoInfo videoInfo) {
        this.videoInfo = videoInfo;

        Map<String, Object> videoMetaData = new HashMap<>();
        // Listeners receive a map with one entry keyed by the video's UUID.
        videoMetaData.put(videoInfo.getUuid(), videoInfo);
        onVideoMetadataAvailable(videoMetaData);

        if (currentPresentation != null && videoInfo != null && videoInfo.getMediaItem() != null &&
                videoInfo.getMediaItem() instanceof SapiMediaItem &&
                videoInfo.getMediaItem().getMetaData() != null &&
                !TextUtils.isEmpty(((SapiMediaItem)videoInfo.getMediaItem()).getMetaData().getThumbnailUrl())) {
            setPosterUrl(((SapiMediaItem)videoInfo.getMediaItem()).getMetaData().getThumbnailUrl());
        }

        if (mVideoInstrumentationManager != null) {
            // The cached-playlist flag is true only when the feature is on and the HLS playlist
            // cache is non-empty.
            mVideoInstrumentationManager.onCachedPlaylistAvailable(getFeatureManager().config.isHlsPreEnabled() &&
                    getHlsMediaPlayListCache() != null && !getHlsMediaPlayListCache().isEmpty());
        }
    }

    private void prepareAndLoadVideo(@NonNull YVideoInfo videoInfo) {
        prepareToLoadVideo(videoInfo);
        loadVideo();
    }

    private void prepareAndLoadVideo(@NonNull InputOptions inputOptions) {
        prepareToLoadVideo(inputOptions);
        loadVideo();
    }
    /**
     * Returns while DESTROYED. It takes a new ID, cancels related-video requests, sends ad info to
     * the ad sink during an ad, ends the previous instrumentation session, starts the new one and
     * resets the player.
     */
    private void prepareToLoadVideo(@NonNull YVideoInfo videoInfo) {
        if (toolBoxState == DESTROYED) {
            return;
        }
        // a new video info being set increases the video identifier
        bumpID();
        cancelNetworkRequest();
        this.videoInfo = videoInfo;
        if (isCurrentStreamAnAd) {
            preparePlaybackViewHolderForAd();
        }
        // The previous session is ended only when its player had not completed and a stream URL
        // had been set, so the first load ends nothing.
        if (!mediaPlayerManager.inCompleteState()
                && !TextUtils.isEmpty(currentStreamingUrl)) {
            mVideoInstrumentationManager.onVideoEnded(false);
        }

        mVideoInstrumentationManager.onStartOrResumeVideoSession(videoInfo.getMediaItem(),
                SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(videoInfo.getMimeType()),
                getDefaultParametersWithVideoInfo(), getCurrentPlayTime());

        mediaPlayerManager.resetMediaplayer();

        // A reset failure reports fatal code "0" and leaves toolBoxState unchanged, so loadVideo
        // later refuses to load.
        if (mediaPlayerManager.inErrorState()) {
            handleResetError();
            return;
        }
        setToolBoxState(READY_TO_LOAD);
    }

    /**
     * Bumps the ID here and again in the YVideoInfo overload, so one load through this path
     * advances the ID by two.
     */
    private void prepareToLoadVideo(@NonNull InputOptions inputOptions) {
        if (toolBoxState == DESTROYED) {
            return;
        }
        // a new video info being set increases the video identifier
        bumpID();
        cancelNetworkRequest();
        setRepeat(inputOptions.getRepeatMode());
        if (inputOptions.getVideoMetadataList() == null && inputOptions.getVideoUUidList() == null) {
            MediaItem mediaItem = SapiMediaItemToYVideoAdapterUtil.getMediaItem(inputOptions);
            if (mediaItem instanceof SapiMediaItem) {
                updateMediaItemWithInputOptionParams((SapiMediaItem) mediaItem, inputOptions);
            }
            mediaItems = Arrays.asList(mediaItem);
            final YVideoInfo videoInfo = YVideoInfo.fromMediaItem(mediaItem);
            prepareToLoadVideo(videoInfo);
        } else {
            createMediaItemListFromInputOptions(inputOptions);
            // setVideos has already set this.videoInfo from the first item when it was null.
            prepareToLoadVideo(this.videoInfo);
        }
    }

    /**
     * The metadata list wins when both lists are present. UUID entries become bare SapiMediaItems
     * carrying only their ID plus the input option fields.
     */
    private void createMediaItemListFromInputOptions(final @NonNull InputOptions inputOptions) {
        if (inputOptions.getVideoMetadataList() != null || inputOptions.getVideoUUidList() != null) {
            List<MediaItem> mediaItems = new ArrayList<>();
            if (inputOptions.getVideoMetadataList() != null) {
                for (YVideoMetadata metadata : inputOptions.getVideoMetadataList()) {
                    if (metadata != null && metadata.getVideoInfo() != null &&
                            metadata.getVideoInfo().getMediaItem() != null) {
                        if (metadata.getVideoInfo().getMediaItem() instanceof SapiMediaItem) {
                            updateMediaItemWithInputOptionParams((SapiMediaItem) metadata.getVideoInfo().getMediaItem(), inputOptions);
                        }

                        mediaItems.add(metadata.getVideoInfo().getMediaItem());
                    }
                }
            } else if (inputOptions.getVideoUUidList() != null) {
                for (String uuid : inputOptions.getVideoUUidList()) {
                    SapiMediaItem item = new SapiMediaItem();
                    item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(uuid).build());
                    updateMediaItemWithInputOptionParams(item, inputOptions);
                    mediaItems.add(item);
                }
            }
            setVideos(mediaItems);
        }
    }

    /**
     * Copies experience, location, MIME type, orientation and aspect ratio onto the item,
     * replacing values it had.
     */
    private void updateMediaItemWithInputOptionParams(@NonNull final SapiMediaItem sapiMediaItem, @NonNull final InputOptions inputOptions) {
        sapiMediaItem.setExperienceName(inputOptions.getExperienceName());
        sapiMediaItem.setExperienceType(inputOptions.getExperienceType());
        sapiMediaItem.setLocation(inputOptions.getLocation());
        sapiMediaItem.setMimeType(SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(inputOptions.getMimeType()));
        sapiMediaItem.setVertical(inputOptions.getIsVertical());
        sapiMediaItem.setAspectRatio(inputOptions.getAspectRatio());
    }


    /**
     * After a retry with no connectivity it fails with "601". In any state but READY_TO_LOAD or
     * LOADED it fails with "0". Otherwise it disposes the current player, moves to LOADED and
     * defers starting the stream.
     */
    public void loadVideo() {
        Log.debug(TAG, "loadVideo()");
        mLoadOrReloadVideoStartMs = SystemClock.elapsedRealtime();
        Map<SnoopyManager.Params, Object> params = getDefaultParametersWithoutVideoInfo();
        mVideoInstrumentationManager.onUpdateDefaultParamsWithoutVideoInfo(params);

        // For example, with two earlier retries and no network, "601" is reported and nothing else
        // changes.
        if (mLoadVideoRetryCounter > 0 && !connectionManager.hasConnectivity()) {
            String s = "601";
            setFatalErrorStatusCode(s);
            String message = "unable to load video. mLoadVideoRetryCounter: "
                    + mLoadVideoRetryCounter + " connectivity status: " + connectionManager.hasConnectivity();
            Log.error(TAG, message);

            mPlaybackEventListener.onPlaybackFatalErrorEncountered(
                    s, "Network not available");
            return;
        }

        //if for some reason the state should somehow change, make sure it has been prepared
        if (toolBoxState != READY_TO_LOAD && toolBoxState != LOADED) {
            String s = "Unable to load video - video info is "
                    + (videoInfo == null ? "NULL" : "NOT NULL") + "; toolboxState: " + toolBoxState;
            mPlaybackEventListener.onPlaybackFatalErrorEncountered("0", s);
            Log.error(TAG, s);
            return;
        }

        // A new instrumentation session starts only for a fresh load: no saved position and not a
        // retry.
        if (mSavedContentSession.getPlayPosition() == 0 && mLoadVideoRetryCounter == 0) {
            mVideoInstrumentationManager.onNewVideoSession(videoInfo.getMediaItem(),
                    SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(videoInfo.getMimeType()),
                    getDefaultParametersWithVideoInfo());
        }

        // trySetDataSource later creates a new player when the manager reports none alive.
        mediaPlayerManager.disposeCurrentMediaPlayer();
        setToolBoxState(LOADED);
        playOnUIThread();
    }

    private boolean isMediaItemBasedOnChannel() {
        return videoInfo != null && videoInfo.getMediaItem() != null &&
                videoInfo.getMediaItem() instanceof SapiMediaItem
                && videoInfo.getMediaItem().getMediaItemIdentifier() != null
                && (!TextUtils.isEmpty(
                ((SapiMediaItem) videoInfo.getMediaItem()).getMediaItemIdentifier().getChannelId())
                || !TextUtils.isEmpty(((SapiMediaItem) videoInfo.getMediaItem()).getMediaItemIdentifier().getChannelName())
                || ((SapiMediaItem) videoInfo.getMediaItem()).getMediaItemIdentifier().getUuidList() != null);
    }

    /**
     * Hands startUuidStream to AccountInfoLoadTask.postDelayed with a delay of 0 instead of
     * calling it inline.
     */
    private void playOnUIThread() {
        AccountInfoLoadTask.postDelayed(new Runnable() {
            @Override
            public void run() {
                // play the uuid video
                startUuidStream();
            }
        }, 0);
    }

    /**
     * The published metadata wraps the current videoInfo, not the passed item; status "100"
     * publishes nothing.
     */
    public void updateVideoMetaData(SapiMediaItem sapiMediaItem) {
        final String statusCode = sapiMediaItem.getStatusCode();
        if (!SAPI_OK.equalsIgnoreCase(statusCode)) {
            YVideoMetadata metadata = new YVideoMetadata(videoInfo);
            Map<String, Object> videoMetaData = new HashMap<>();
            videoMetaData.put(videoInfo.getUuid(), metadata);
            onVideoMetadataAvailable(videoMetaData);
        }

    }

    public void setIsVertical(boolean isVertical) {
        mIsVertical = isVertical;
    }

    /*package*/ @VisibleForTesting boolean isVertical() {
        return mIsVertical;
    }

    /**
     * In READY_TO_LOAD this loads and returns false; mAutoPlayNextStream stays true for the load
     * that follows. Play after scrub is turned on so a later scrub resumes playback.
     */
    @Override
    public boolean play() {
        Log.debug(TAG, "play() called.");

        bumpID();

        mVideoInstrumentationManager.onPlayCalled();

        if (!mAutoplayActive) {
            mVideoInstrumentationManager.onUserRequestedPlay();
        }
        mAutoPlayNextStream = true;
        mScrubEventListener.setPlayAfterScrub(true);
        if (toolBoxState == READY_TO_LOAD) {
            Log.debug(TAG, "play() called in READY_TO_LOAD toolboxState - calling loadVideo()");
            loadVideo();
            return false;
        }
        return playInternal();
    }

    /**
     * Checks run in order: Wi-Fi restriction, multiple displays, clearing the fatal error,
     * destroyed state, then inactivity, which defers play until makeActive. Only the fatal flag is
     * cleared here; the non-fatal flag stays set.
     */
    @SuppressLint("WrongConstant")
    public boolean playInternal() {
        if (shouldRestrictWifi()) {
            enforceWifiRestriction();
            return false;
        }

        Log.debug(TAG, "checking for multiple displays");
        if (!isScreenMirroringAllowed()) return false;

        // Clear Errors Tracking
        setFatalErrorStatusCode(null);
        setInFatalErrorState(false);
        Log.debug(TAG, "entering playInternal. isReadyToPlay() - " + isReadyToPlay()
                + "; !isInBack - " + !isInBackground + "; isActive(): " + isActive());
        if (toolBoxState == DESTROYED) {
            // Thrown and caught at once so the crash manager receives an exception with a stack
            // trace; the call then just returns false.
            try {
                throw new RuntimeException("Attempted to play a destroyed toolbox in " + getExperienceName());
            } catch (RuntimeException e) {

                if (YVideoSdk.getInstance().getYCrashManagerAvailable()) {
                    YCrashManager.logHandledException(e);
                }

                return false;
            }
        }
        mAutoPlayNextStream = true;
        if (!isActive()) {
            shouldPlayOnResumeFocus = true;
            return false;
        }
        if (isReadyToPlay() && !isInBackground) {

            // Completed content restarts from 0 once, with a new instrumentation session; a
            // completed ad or a replay already under way does nothing, yet the method still
            // returns true.
            if (mediaPlayerManager.inCompleteState()) {
                if (!isCurrentStreamAnAd() && !mReplaying) {
                    mReplaying = true;
                    mVideoInstrumentationManager.onNewVideoSession(videoInfo.getMediaItem(),
                            SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(videoInfo.getMimeType()),
                            getDefaultParametersWithVideoInfo());
                    seekToInternal(0);
                }
            } else {
                Log.debug(TAG, "mediaPlayer.Play()");
                mediaPlayerManager.play();
            }
            return true;
        }
        return false;
    }

    /**
     * Blocks only a non-castable SapiMediaItem when hasMultipleDisplays is true. It sets "-3" as
     * fatal, logs "31" and disposes the player.
     */
    private boolean isScreenMirroringAllowed() {
        if (videoInfo != null && videoInfo.getMediaItem() != null && videoInfo.getMediaItem() instanceof SapiMediaItem
                && !((SapiMediaItem)videoInfo.getMediaItem()).getIsCastable() &&  hasMultipleDisplays(getApplicationContext())) {
            Log.error(TAG, "Multiple displays detected");
            setFatalErrorStatusCode("-3");
            setInFatalErrorState(true);
            getPlaybackEventListener().onPlaybackFatalErrorEncountered("-3", "Multiple video detected for non cast enabled video ");
            mVideoInstrumentationManager.logGeneralPlaybackError("31", "Multiple video detected for non cast enabled video ");
            mediaPlayerManager.disposeCurrentMediaPlayer();
            return false;
        }
        return true;
    }

    /**
     * A user pause clears both resume-on-focus and play-after-scrub, so neither restarts playback
     * on its own.
     */
    @Override
    public boolean pause() {
        Log.debug(TAG, "pause called.");

        if (shouldPlayOnResumeFocus) {
            shouldPlayOnResumeFocus = false;
        }
        mScrubEventListener.setPlayAfterScrub(false);
        return pauseInternal();
    }

    /**
     * Completion counts as paused. When the player is not ready, listeners get onPaused only if
     * autoplay had been wanted, so a pending autoplay is seen as cancelled.
     */
    public boolean pauseInternal() {
        Log.debug(TAG, "pauseInternal - set AutoPlay: FALSE");
        boolean didWantToAutoPlay = mAutoPlayNextStream;
        mAutoPlayNextStream = false;
        if (mediaPlayerManager.inCompleteState()) {
            return true;
        }
        if (isReadyToPause()) {
            Log.debug(TAG, "mediaPlayer.Pause()");
            mediaPlayerManager.pause();
            return true;
        }
        if (didWantToAutoPlay) {
            mPlaybackEventListener.onPaused();
        }
        return false;
    }

    public boolean isContinuousPlayEnabled() {
        return currentPresentation != null && currentPresentation.isContinuousPlayEnabled();
    }


    /**
     * Never moves during an ad or when the presentation has continuous play turned off.
     */
    public boolean playRelatedVideoIfReady() {

        if (isContinuousPlayEnabled() && !isCurrentStreamAnAd()) {
            return playNextRelatedVideo();
        }
        return false;
    }

    public boolean playPreviousRelatedVideoIfReady() {
        if (isContinuousPlayEnabled() && !isCurrentStreamAnAd()) {
            return playPreviousRelatedVideo();
        }
        return false;
    }

    private boolean playNextRelatedVideo() {
        return processContinuousPlay(true);
    }

    private boolean playPreviousRelatedVideo() {
        return processContinuousPlay(false);
    }

    /**
     * When getMediaPlayer().getPlaylist() has more than one entry, navigation goes to the media player
     * manager. Otherwise an empty queue triggers a related-videos request and returns false;
     * playback does not move in this call.
     */
    private boolean processContinuousPlay(final boolean isNext) {
        if (mContinuousPlayDelegate == null) {
            return false;
        }

        if (getMediaPlayer() != null && getMediaPlayer().getPlaylist().size() > 1) {
            if (isNext) {
                mediaPlayerManager.playNextVideo(0L);
            } else {
                mediaPlayerManager.playPreviousVideo(0L);
            }
            return true;
        }

        if (mContinuousPlayDelegate.hasEmptyVideoQueue()) {
            mContinuousPlayDelegate.requestRelatedVideosIfNeeded();
            return false;
        }

        // A non-empty queue with a single-item player playlist also returns false; playback does
        // not move in this call.
        return false;
    }

    /**
     * Seeks only inside 0 to getMaxPlayTime. With a maximum of 60000, a request for 70000 is
     * stored in seekToTime and returns false, as is any request made before the player is ready.
     */
    boolean seekToInternal(long millis) {

        Log.debug(TAG, "seekToInternal");
        if (isReadyToSeek() && millis >= 0 && millis <= getMaxPlayTime()) {
            mediaPlayerManager.seek(millis);
            return true;
        } else {
            seekToTime = millis;
        }
        return false;
    }

    /**
     * The saved position is cleared first because getPlaybackPosition takes the larger of the
     * player time and the saved position, which would otherwise hide a backward seek.
     */
    public boolean seekTo(long millis) {
        Log.debug(TAG, "seekTo");
        resetSavedStateInitialSeekPosition();
        return seekToInternal(millis);
    }

    @NonNull
    public YVideoPlayer.WindowState getWindowState() {
        // This class always reports a windowed player.
        return YVideoPlayer.WindowState.WINDOWED;
    }

    /**
     * adType is null for content.
     */
    private void onLoadStart(final String adType) {
        if (mLoadListener != null) {
            mLoadListener.onLoadStart(adType);
        }
    }

    public void onVideoMetadataAvailable(Map<String, Object> videoMetaData) {
        if (mLoadListener != null) {
            mLoadListener.onVideoMetadataAvailable(videoMetaData);
        }
    }

    private void onPrepareNewItemForPlayback() {
        seekToTime = 0; // don't reseek to the previous item's time
        mSeekToTimeFromError = 0;
        mSeekToFromError = false;
        setIsReplaying(false);
        resetErrorAutoRetryTrackers();
    }


    /**
     * Only lightbox and smarttop can return true, each gated by its own feature flag; every other
     * experience name, including null, returns false.
     */
    public boolean isAdSupported() {
        boolean isSupportedExperience = !"feed-content".equals(getExperienceName())
                && !"vertical-video".equals(getExperienceName());
        if ("lightbox".equals(getExperienceName())) {
            if (isSupportedExperience) {
                return getFeatureManager().config.isLightboxAdsEnabled();
            }
        } else if ("smarttop".equals(getExperienceName()) && isSupportedExperience) {
            return getFeatureManager().config.isSmartTopAdsEnabled();
        }
        return false;
    }

    void startUuidStream() {
        setMediaItem();
    }

    /**
     * Creates a new player on every call and starts it at volume 0 before updateAudioLevels sets
     * the real level. Ads record the given URL and push ad info to the ad sink; content uses
     * videoInfo's own URL.
     */
    @SuppressLint("WrongConstant")
    /*package*/ void setCurrentStreamingURL(String streamingUrl) {
        if (videoInfo == null) {
            Log.error(TAG, "setCurrentStreamingUrl - videoInfo == null.  Fatal Error");
            mPlaybackEventListener.onPlaybackFatalErrorEncountered("0",
                    "setCurrentStreamingUrl - videoInfo == null.  Fatal Error");
            return;
        }

        boolean isAd = isAd();
        is360Ad();
        Log.debug(TAG, "setCurrentStreamingURL mVideoInfo.getYVideo()=" + videoInfo.getMediaItem() + " streamingURL=" + streamingUrl + " isAd=" + isAd);

        setIsCurrentStreamAnAd(isAd);
        onLoadStart(isAd ? getAdType() : null);
        mInternalQuartileTimelineListener.reset();

        mediaPlayerManager.createNewMediaPlayer(getContext(), getTargetSink(),
                (currentPresentation != null ? currentPresentation.getContainer() : null));
        setMediaPlayerListeners();
        mediaPlayerManager.setAudioLevel(0.0f);
        updateAudioLevels(true);
        if (isAd) {
            mVideoInstrumentationManager.onStartNewAdSession(streamingUrl, "mp4", getDefaultParametersWithVideoInfo());
            currentStreamingUrl = streamingUrl;
            preparePlaybackViewHolderForAd();
        } else {
            mVideoInstrumentationManager.onStartOrResumeVideoSession(videoInfo.getMediaItem(),
                    SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(videoInfo.getMimeType()),
                    getDefaultParametersWithVideoInfo(), getCurrentPlayTime());
            currentStreamingUrl = videoInfo.getStreamingUrl();
        }

        // The sink is hooked only after the new player and its listeners exist, so surfaces and
        // listeners bind to the current player.
        hookSink();
        mInternalQuartileTimelineListener.reset();
        cancelNetworkRequest();
        trySetDataSource();
        mAdsComscoreLogManager.startingVideoPlayback(videoInfo, isAd, getCurrentPlayTime());
    }

    /**
     * Falls back to the single item in videoInfo when mediaItems is null or empty, and reports
     * fatal code "0" when there is none.
     */
    void setMediaItem() {
        if (mediaItems == null || mediaItems.isEmpty()) {
            if (videoInfo != null && videoInfo.getMediaItem() != null) {
                mediaItems = Arrays.asList(videoInfo.getMediaItem());
            } else {
                Log.error(TAG, "setCurrentStreamingUrl - videoInfo == null.  Fatal Error");
                mPlaybackEventListener.onPlaybackFatalErrorEncountered("0",
                        "setCurrentStreamingUrl - videoInfo == null.  Fatal Error");
                return;
            }
        }

        boolean isAd = isAd();
        setIsCurrentStreamAnAd(isAd);
        onLoadStart(isAd ? getAdType() : null);

        mediaPlayerManager.setAudioLevel(0.0f);
        updateAudioLevels(true);
        hookSink();
        mInternalQuartileTimelineListener.reset();
        cancelNetworkRequest();
        trySetDataSource();
        // Passes false as the ad flag whatever isAd returned; onContentChanged reports ad playback
        // when a break starts.
        mAdsComscoreLogManager.startingVideoPlayback(videoInfo, false, getCurrentPlayTime());
    }

    /**
     * Runs for each newly created player. Caption state is cleared because captions from the old
     * player do not apply.
     */
    private void setMediaPlayerListeners() {
        mediaPlayerManager.setTelemetryListener(adsTelemetryManager);
        mediaPlayerManager.setInstrumentationManager(getVideoInstrumentationManager());
        mediaPlayerManager.setPlaybackEventListener(getPlaybackEventListener());
        mediaPlayerManager.setPlayTimeChangedListener(getPlaybackPlayTimeChangedListener());
        mediaPlayerManager.setQosEventListener(getQosEventListener());
        closedCaptionsAvailable = false;
        currentCaptions = null;
        com.dratemex.mobile.client.android.player.listeners.CaptionListener captionListener =
                new com.dratemex.mobile.client.android.player.listeners.CaptionListener() {
            @Override
            public void onClosedCaptionsAvailable(boolean ccAvailable) {
                closedCaptionsAvailable = ccAvailable;
                if (listeningSink != null) {
                    VideoMetadataListener metadataListener =
                            listeningSink.getMetadataInterface();
                    if (metadataListener != null) {
                        metadataListener.onClosedCaptionsAvailable(closedCaptionsAvailable);
                    }
                }
            }

            @Override
            public void onClosedCaptionsEnabled(boolean ccEnabled, boolean fromCaller) {

                if (listeningSink != null) {
                    VideoMetadataListener metadataListener =
                            listeningSink.getMetadataInterface();
                    if (metadataListener != null) {
                        metadataListener.onClosedCaptionsEnabled(ccEnabled, fromCaller);
                    }
                }
                if (fromCaller) {
                    mVideoInstrumentationManager.onCaptionsToggle(ccEnabled);
                }
            }

            @Override
            public void onCaptions(List<com.google.android.exoplayer2.text.Cue> captions) {
                currentCaptions = captions;
                if (listeningSink != null) {
                    VideoMetadataListener metadataListener =
                            listeningSink.getMetadataInterface();
                    if (metadataListener != null) {
                        metadataListener.onCaptions(currentCaptions);
                    }
                }
            }

            @Override
            public void onCaptionTracksDetection(List<MediaTrack> tracks) {
                // When tracks exist and none is selected, the first one is selected; an empty list
                // changes nothing.
                if (!tracks.isEmpty() && !isAnyTrackSelected(tracks)) {
                    mediaPlayerManager.updateWithMediaTrack(tracks.get(0));
                }
            }
        };
        mediaPlayerManager.setClosedCaptionsEventListener(captionListener);

        AdBreakListener adBreakListener = new AdBreakListener() {
            @Override
            public void onAdBreak(com.dratemex.mobile.client.android.player.AdBreakInfo adBreakInfo) {
                adsController.onAdBreak(adBreakInfo);
            }

            @Override
            public void onAdBreakMetadataAvailable(com.dratemex.mobile.client.android.player.AdBreakInfo adBreakInfo) {
                adsController.onAdBreakMetadataAvailable(adBreakInfo);
            }
        };
        mediaPlayerManager.setMetadataListener(adBreakListener);

        com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener multiAudioTrackListener =
                new com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener() {
            @Override
            public void onMultiAudioTrackAvailable() {
                // A valid restored state applies its selected audio track once, then is
                // invalidated; otherwise the listening sink learns whether more than one audio
                // track exists.
                if (mMultiAudioInfoFromState != null && mMultiAudioInfoFromState.isValid()) {
                    MediaTrack audioTrack = getSelectedAudioTrack();
                    if (audioTrack != null) {
                        mediaPlayerManager.updateWithMediaTrack(audioTrack);
                    }
                    mMultiAudioInfoFromState.setValid(false);
                } else {
                    if (listeningSink != null) {
                        List<MediaTrack> audioList = getMultiAudioTracks();
                        if (audioList != null && !audioList.isEmpty()) {
                            VideoMetadataListener metadataListener =
                                    listeningSink.getMetadataInterface();
                            if (metadataListener != null) {
                                metadataListener.onMultiAudioEnabled(getMultiAudioTracks().size() > 1);
                            }
                        }
                    }
                }
            }
        };
        mediaPlayerManager.setMultiAudioTrackListener(multiAudioTrackListener);

        PlaybackListener playbackListener = new PlaybackListener() {
            @Override
            public void onContentChanged(int index, MediaItem newMediaItem, BreakItem newBreakItem) {
                final List<MediaItem> mediaItemList = mediaPlayerManager.getCurrentMediaItems();
                // Channel-based items without a delegate get one built from the player's Sapi
                // items, so next and previous navigation works.
                if (mContinuousPlayDelegate == null && !mediaItemList.isEmpty() && isMediaItemBasedOnChannel()) {
                    final List<SapiMediaItem> sapiMediaItemList = new ArrayList<>();
                    for (MediaItem item : mediaItemList) {
                        if (item instanceof SapiMediaItem) {
                            sapiMediaItemList.add((SapiMediaItem) item);
                        }
                    }
                    if (!sapiMediaItemList.isEmpty()) {
                        VideoController.this.mediaItems = mediaItemList;
                        mContinuousPlayDelegate = new YVideoContinuousPlayDelegate(mSapiMediaItemDelegate, sapiMediaItemList, VideoController.this);

                    }
                }

                MediaItem mediaItem = mediaPlayerManager.getCurrentMediaItem();
                if (mediaItem != null && mediaItem.getMetaData() != null && !(TextUtils.isEmpty(mediaItem.getMetaData().getPosterUrl()))) {
                    setPosterUrl(mediaItem.getMetaData().getPosterUrl());
                }

                // A different item means the player advanced: the old session ends as completed,
                // the continuous-play count grows and a new session starts. This reads videoInfo
                // and needs it non-null.
                if (mediaItem != null && VideoController.this.videoInfo.getMediaItem()  != null && !VideoController.this.videoInfo.getMediaItem().equals(mediaItem)) {
                    VideoController.this.videoInfo = YVideoInfo.fromMediaItem(mediaItem);
                    mVideoInstrumentationManager.onVideoEnded(true);
                    mContinuousPlayCount++;
                    Map<SnoopyManager.Params, Object> params = getDefaultParametersWithVideoInfo();
                    mVideoInstrumentationManager.onUpdateDefaultParamsWithoutVideoInfo(params);
                    mVideoInstrumentationManager.onNewVideoSession(
                            VideoController.this.videoInfo.getMediaItem(),
                            SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(VideoController.this.videoInfo.getMimeType()),
                            getDefaultParametersWithVideoInfo());
                    mVideoInstrumentationManager.onContentChanged(mediaPlayerManager.isPlaying());

                    // Keeps the delegate's current video aligned with the player when they differ.
                    if ((mContinuousPlayDelegate != null) &&
                            !VideoController.this.videoInfo.getYVideo().isSameVideoAs(
                                    mContinuousPlayDelegate.getVideoPlayList().getCurrentVideo().getYVideo())
                            ) {
                        mContinuousPlayDelegate.setCurrentVideo(VideoController.this.videoInfo);
                    }
                }

                if (VideoController.this.videoInfo.getMediaItem().getSource() != null) {
                    Map<SnoopyManager.Params, Object> params = getDefaultParametersWithVideoInfo();
                    mVideoInstrumentationManager.onUpdateDefaultParamsWithoutVideoInfo(params);

                    // The first if stands alone: for index 0 both it and the else-if branch below
                    // run. Index 1 takes the ad branch, and any other index takes only the else-if
                    // branch.
                    if (index == 0) {
                        setIsCurrentStreamAnAd(false);
                        mVideoInstrumentationManager.onStartOrResumeVideoSession(VideoController.this.videoInfo.getMediaItem(),
                                VideoController.this.videoInfo.getMediaItem().getSource().getContentType(),
                                getDefaultParametersWithVideoInfo(), getCurrentPlayTime());

                    }
                    if (index == 1) {
                        BreakItem breakItem = mediaPlayerManager.getCurrentBreakItem();
                        // Returns before the surface and sink updates at the end of this method.
                        if (breakItem == null) return;

                        InteractionConfig adConfig = breakItem.getConfig();
                        VideoController.this.setIsAd(true);
                        setIsCurrentStreamAnAd(true);
                        mVideoInstrumentationManager.onStartNewAdSession(
                                breakItem.getSource().getStreamingUrl(), breakItem.getSource().getContentType(), getDefaultParametersWithVideoInfo());

                        mAdsComscoreLogManager.startingVideoPlayback(VideoController.this.videoInfo, true, getCurrentPlayTime());
                        if (adSink != null && adSink.getMetadataInterface() != null && adConfig != null) {
                            adSink.getMetadataInterface().onAdInfo(adConfig.getClickUrl(),
                                    breakItem.getId(), "ad");
                        }

                        // For VRM ads the ad session receives the player's duration and the
                        // presentation container's size, only when the duration is above 0.
                        if (VideoController.this.videoInfo.getMediaItem().getAdsDelegate() instanceof com.dratemex.mobile.client.android.sapiMediaItemProvider.ads.VrmAdsDelegate
                                && mediaPlayerManager.getDuration() > 0) {
                            com.dratemex.mobile.client.android.sapiMediaItemProvider.ads.VrmAdsDelegate adsDelegate =
                                    (com.dratemex.mobile.client.android.sapiMediaItemProvider.ads.VrmAdsDelegate) VideoController.this.videoInfo.getMediaItem().getAdsDelegate();
                            long duration = mediaPlayerManager.getDuration();
                            if (adsDelegate.adSession != null) {
                                android.util.Log.d("VRMAdsDelegate", "notifyAdDurationReceived - " + duration );
                                adsDelegate.adSession.setAdDuration(duration);
                            }

                            if (getPresentation() != null  && getPresentation().getContainer() != null) {
                                int presentationContainerWidth = getPresentation().getContainer().getWidth();
                                int presentationContainerHeight = getPresentation().getContainer().getHeight();

                                if (adsDelegate.adSession != null) {
                                    adsDelegate.adSession.setAdSize(presentationContainerWidth, presentationContainerHeight);
                                }
                            }
                        }

                    } else if (mediaItem != null) {
                        // For VRM content the delegate's seekTo receives the player's duration,
                        // and the delegate gets the container size.
                        if (mediaItem.getAdsDelegate() instanceof com.dratemex.mobile.client.android.sapiMediaItemProvider.ads.VrmAdsDelegate
                                && mediaItem instanceof SapiMediaItem
                                && ((SapiMediaItem) mediaItem).getVrm() != null) {

                            com.dratemex.mobile.client.android.sapiMediaItemProvider.ads.VrmAdsDelegate adsDelegate =
                                    (com.dratemex.mobile.client.android.sapiMediaItemProvider.ads.VrmAdsDelegate) mediaItem.getAdsDelegate();
                            adsDelegate.seekTo(mediaPlayerManager.getDuration());

                            if (getPresentation() != null && getPresentation().getContainer() != null) {
                                int presentationContainerWidth = getPresentation().getContainer().getWidth();
                                int presentationContainerHeight = getPresentation().getContainer().getHeight();
                                adsDelegate.setSize(presentationContainerWidth, presentationContainerHeight);
                            }
                        }


                        VideoController.this.setIsAd(false);
                        setIsCurrentStreamAnAd(false);
                        mAdsComscoreLogManager.startingVideoPlayback(VideoController.this.videoInfo, false, getCurrentPlayTime());
                        // The Wi-Fi check is repeated when content resumes after a break.
                        if (shouldRestrictWifi()) {
                            enforceWifiRestriction();
                        }
                    }
                }

                // The ad flag may have changed above, so the player surface and the sink hooks
                // follow the new target.
                mediaPlayerManager.trySetSinkSurface(getTargetSink());
                hookSink();
            }
        };
        mediaPlayerManager.setPlaybackEventListener(playbackListener);
        mediaPlayerManager.setMediaItemResponseListener(new MediaItemResponseListenerImpl());
        mediaPlayerManager.setVideoAPITelemetryListener(mVideoInstrumentationManager);

        // Attaches the surface to listeningSink once playback begins, after the broadcaster's own
        // handling. attachPlaybackSurface throws if no sink is listening then.
        class OnAttachedSurfaceListener extends PlaybackListener.PlaybackListenerBroadcaster {
            @Override
            public void onPlaybackBegun() {
                super.onPlaybackBegun();
                attachPlaybackSurface(listeningSink);
            }
        }

        // Relies on a player existing, which holds because every caller creates one just before.
        getMediaPlayer().addPlaybackListener(new OnAttachedSurfaceListener());

    }


    /**
     * Disables NielsenAnalytics and drops its item when the player manager or privacy traps are
     * missing, or when isGDPRJurisdiction parses as true. Otherwise it re-enables it and sets the
     * item when it is not the same object.
     */
    private void setupNielsen(MediaItem mediaItem) {
        Object nielsenAnalytics = YVideoSdk.getInstance().getNielsenAnalytics();
        if (nielsenAnalytics == null) {
            return;
        }

        // feature flag check
        if (!getFeatureManager().config.isNielsenEnabled()) {
            return;
        }

        if (mediaPlayerManager == null || getFeatureManager().getPrivacyTraps() == null ||
                Boolean.valueOf((String) getFeatureManager().getPrivacyTraps().get("isGDPRJurisdiction"))) {

            if (!((NielsenAnalytics)nielsenAnalytics).isDisabled()) {
                ((NielsenAnalytics)nielsenAnalytics).disable(true);
                ((NielsenAnalytics) YVideoSdk.getInstance().getNielsenAnalytics()).setMediaItem(null);
                mediaPlayerManager.removeTelemetryListener((NielsenAnalytics)nielsenAnalytics);
            }

        } else {
            // nielsen sdk has been disabled
            if (((NielsenAnalytics)nielsenAnalytics).isDisabled()) {
                ((NielsenAnalytics)nielsenAnalytics).disable(false);
            }

            MediaItem existingMediaItem = ((NielsenAnalytics) YVideoSdk.getInstance().getNielsenAnalytics()).getMediaItem();

            // Current media item and Nielsen sdk current media item are different
            if (existingMediaItem == null || mediaItem != existingMediaItem) {
                ((NielsenAnalytics) YVideoSdk.getInstance().getNielsenAnalytics()).setMediaItem(mediaItem);
                mediaPlayerManager.setTelemetryListener((NielsenAnalytics)nielsenAnalytics);
            }
        }
    }

    public void registerPlaybackEventListener(PlaybackListener eventListener) {
        mPlaybackEventListener.registerListener(eventListener);
    }

    public void unregisterPlaybackEventListener(PlaybackListener eventListener) {
        mPlaybackEventListener.unregisterListener(eventListener);
    }

    /**
     * Returns false for a null or empty list.
     */
    private boolean isAnyTrackSelected(final List<MediaTrack> audioTracks) {
        if (audioTracks == null || audioTracks.isEmpty()) {
            return false;
        }

        for (MediaTrack audioTrack : audioTracks) {
            if (audioTrack.selected) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates and wires a player when none is alive, then hands over the items, the repeat flag of
     * the current stream and the audio level.
     */
    void trySetDataSource() {

        if (!mediaPlayerManager.isMediaPlayerAlive()) {
            mInternalQuartileTimelineListener.reset();
            mediaPlayerManager.createNewMediaPlayer(getContext(), getTargetSink(),
                (currentPresentation == null ? null : currentPresentation.getContainer()));
            setMediaPlayerListeners();
            if (videoInfo != null) {
                setupNielsen(videoInfo.getMediaItem());
            }
        }

        mediaPlayerManager.trySetDataSource(mediaItems);
        mediaPlayerManager.setRepeat(getIsRepeat());
        updateAudioLevels(true);

        Log.debug(TAG, "trySetDataSource - run - ended");
    }

    private void handleResetError() {
        Log.error(TAG, "handleResetError");
        mPlaybackEventListener.onPlaybackFatalErrorEncountered("0", "reset error");
    }

    /*package*/ void autoRetryOnEngineNonFatalError() {
        // run delayed
        if (!mInFatalErrorState) {
            Log.debug(TAG, "autoRetryOnEngineNonFatalError - mSeekToTimeFromError at "
                    + mSeekToTimeFromError);
            mErrorRetryTimeout.start();
            mLoadVideoRetryCounter++;
        }
    }

    /*package*/ void resetErrorAutoRetryTrackers() {
        mInFatalErrorState = false;
        mInNonFatalErrorState = false;
        mLoadVideoRetryCounter = 0;
    }

    public boolean getInFatalErrorState() {
        return mInFatalErrorState;
    }

    void setInFatalErrorState(boolean state) {
        mInFatalErrorState = state;
    }

    public boolean getInNonFatalErrorState() {
        return mInNonFatalErrorState;
    }

    void setInNonFatalErrorState(boolean state) {
        mInNonFatalErrorState = state;
    }

    /**
     * A user retry drops any pending location fetch so a new one can start.
     */
    public void retry(boolean isFromUser) {
        if(isFromUser) {
            resetLocationDataSource();
        }

        retry();
    }

    @Override
    public void retry() {

        resetErrorAutoRetryTrackers();
        if ("-4".equals(getFatalErrorStatusCode())) {
            if (mediaItems != null && !mediaItems.isEmpty()) {
                videoInfo = YVideoInfo.fromMediaItem(mediaItems.get(0));
                videoInfo.getMediaItem().setSource(null);
                prepareToLoadVideo(videoInfo);
                loadVideo();
                return;
            } else if (videoInfo != null) {
                videoInfo.getMediaItem().setSource(null);
                loadVideo();
                return;
            } else if (isContinuousPlayEnabled()) {
                if (getContinuousPlayDelegate() != null && getContinuousPlayDelegate().hasNextVideo()) {
                    playNextRelatedVideo();
                    return;
                }
            }
            if (videoInfo == null && mediaItems == null) {
                Log.error(TAG, "retry - videoInfo is null and InputOptions is also null, Fatal Error");

                setFatalErrorStatusCode("-5");
                setInFatalErrorState(true);
                getPlaybackEventListener().onPlaybackFatalErrorEncountered(
                        "-5",
                        "retry - videoInfo is null and InputOptions is also null, Fatal Error");
                return;
            }
        }
        //Checking if we should fetch location from beginning.
        //Ignore if we have already fetched location successfully.
        boolean fetchLocation = videoStatusCodes.isGeoRestricted(getFatalErrorStatusCode())
                && videoInfo != null && videoInfo.getMediaItem() != null &&
                videoInfo.getMediaItem() instanceof SapiMediaItem &&
                ((SapiMediaItem)videoInfo.getMediaItem()).getLocation() == null;

        // fetchLocation already requires videoInfo, so this is reached exactly when videoInfo is
        // null; it reports the current code, or "0" when none is set.
        if ((videoInfo == null) && !fetchLocation) {
            Log.error(TAG, "retry - videoInfo is null.  Fatal Error");
            mPlaybackEventListener.onPlaybackFatalErrorEncountered(
                    getFatalErrorStatusCode() == null
                            ? "0"
                            : getFatalErrorStatusCode(),
                            "retry - videoInfo is null.  Fatal Error");
            return;
        }

        mAutoPlayNextStream = true;

        mPlaybackEventListener.onFatalErrorRetry();


        // A fetch starts only with location permission and no pending fetch; otherwise this call
        // does nothing more.
        if (fetchLocation) {
            if (locationProvider.checkLocationPermission() && locationDataSource == null) {
                // Reset and fetch location from begining
                locationDataSource = locationProvider.getLocationDataSource();
                locationListener = new DataSource.DataSourceListener<Location>() {
                    @Override
                    public void onNext(Location location) {
                        // Reloads a copy of the item carrying the location, and unregisters
                        // afterwards so only the first location triggers a reload.
                        SapiMediaItem sapiMediaItem = SapiMediaItemToYVideoAdapterUtil.getMediaItemCopy((SapiMediaItem)videoInfo.getMediaItem());
                        sapiMediaItem.setLocation(location);
                        mediaItems = Arrays.asList(new MediaItem[]{sapiMediaItem});
                        YVideoInfo info = YVideoInfo.fromMediaItem(sapiMediaItem);

                        setFatalErrorStatusCode(null);
                        prepareAndLoadVideo(info);
                        setInFatalErrorState(false);
                        mAutoPlayNextStream = true;
                        locationDataSource.unregister(locationListener);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Records "-2" as fatal; hasLocation then reports true through the data
                        // source's error.
                        String statusCode = "-2";
                        setFatalErrorStatusCode(statusCode);
                        setInFatalErrorState(true);
                        getPlaybackEventListener().onPlaybackFatalErrorEncountered(
                                statusCode, "failed to determine location");
                        locationDataSource.unregister(locationListener);
                    }
                };
                locationDataSource.register(locationListener);
            }
        } else if (videoInfo != null && !videoStatusCodes.isRetryable(videoInfo.getStatusCode())
                && !"-3".equals(getFatalErrorStatusCode())) {
            playNextRelatedVideo();
        } else if (videoInfo != null) {
            // Any other error reloads the same item from scratch.
            prepareAndLoadVideo(videoInfo);
        }
    }

    @Override
    public String getFatalErrorStatusCode() {
        return mFatalErrorStatusCode;
    }

    public void setFatalErrorStatusCode(String code) {
        mFatalErrorStatusCode = code;
    }

    /**
     * Needs videoInfo. Without a current ad, the ad sink receives null click URL, ID and slug.
     */
    private void preparePlaybackViewHolderForAd() {
        String clickUrl = null;
        String adId = null;
        String adSlug = null;
        VideoAdCallResponseContainer currentAdCallResponse = videoInfo.getAdCallResponseContainer();
        if (currentAdCallResponse != null && currentAdCallResponse.getCurrentAd() != null) {
            URL clickUrlPlain = currentAdCallResponse.getCurrentAd().getClickThroughUrl();
            clickUrl = clickUrlPlain != null ? clickUrlPlain.toString() : null;
            adId = currentAdCallResponse.getCurrentAdKey();
            adSlug = YVideoAdsUtil.getAdSlug(getContext(), currentAdCallResponse);
        }
        if (adSink != null && adSink.getMetadataInterface() != null) {
            adSink.getMetadataInterface().onAdInfo(clickUrl, adId, adSlug);
        }
    }

    /**
     * Order: cancel requests, unhook sinks, release the player, clear ad and error state, give up
     * audio focus, release ads and the location fetch. videoAdsTelemetry becomes null, which stops
     * onLoadSuccess from configuring ads.
     */
    protected void cleanupDispose() {
        // called when toolbox is disposed, will require reset settings
        cancelNetworkRequest();

        unhookSink();
        currentStreamingUrl = null;
        mInternalQuartileTimelineListener.reset();
        mediaPlayerManager.cleanupDispose();
        setIsCurrentStreamAnAd(false);
        resetErrorAutoRetryTrackers();
        mLastAudioLevelForFocus = -1f;
        mAudioManager.abandonAudioFocus(getApplicationContext(), this.hashCode());
        adsController.release();
        resetLocationDataSource();
        videoAdsTelemetry = null;
    }

    private void resetLocationDataSource() {
        if(locationDataSource != null) {
            locationDataSource.unregister(locationListener);
            locationDataSource = null;
            locationListener = null;
        }
    }

    /**
     * Unlike destroy, the player and sinks are kept; only the pending request, saved position and
     * completion are reset, and initialization timing restarts.
     */
    public void prepareToolboxForReuse() {
        cancelNetworkRequest();
        resetSavedStateInitialSeekPosition();
        mSavedContentSession.setComplete(false);
        mInitializeToolboxStart = SystemClock.elapsedRealtime();
    }

    /**
     * Live content reports 0. Otherwise the larger value wins: a player at 0 before preparing with
     * a saved 30000 reports 30000.
     */
    public long getPlaybackPosition() {
        return "live".equals(getContentType()) ? 0 :  Math.max(getCurrentPlayTime(), getSavedStateInitialSeekPosition());
    }

    /**
     * Wanting to play wins; paused or complete means not playing; otherwise it falls back to the
     * autoplay flag.
     */
    private boolean getIsPlayingForState() {
        if (getWillPlayWhenReady()) {
            return true;
        } else if (isPaused() || isPlaybackComplete()) {
            return false;
        } else {
            return getAutoPlay();
        }
    }

    /**
     * During a mid-roll ad the saved position is the seek-to time rather than the ad's own
     * position.
     */
    private long getPlaybackPositionForState() {
        return  (isCurrentStreamAnAd() && "ad mid_roll".equals(getAdType())) ? getSeekToTime() : getPlaybackPosition();
    }

    public YVideoState captureVideoState() {
        return captureVideoState(null, 0);
    }

    public YVideoState captureVideoState(int bitmapWidth) {
        return captureVideoState(null, bitmapWidth);
    }

    /**
     * The captured session goes into the ad slot or the content slot, never both, and only content
     * carries the audio tracks. A bitmap is requested for content only after playback began and
     * past position 0, and arrives later through the state's listener.
     */
    public YVideoState captureVideoState(YImageStash imageStash, int bitmapWidth) {
        YPlayerSessionState state = YPlayerSessionState.playerSessionStateInstance();
        state.setInstrumentationSession(YVideoInstrumentationSession.createVideoInstrumentationSessionState(mVideoInstrumentationManager.getActiveSession()));
        state.setPlaybackSession(YPlaybackSessionState.createVideoSessionState(getPlaybackPositionForState(),
                getIsPlayingForState(), isPlaybackComplete(), getIsMuted(), getIsRepeat()));
        YVideoPlayList videoPlayList = getContinuousPlayDelegate() != null ? getContinuousPlayDelegate().getVideoPlayList() : null;

        YPlayerSessionState contentState = null;
        YPlayerSessionState adState = null;
        if (isCurrentStreamAnAd()) {
            adState = state;
        } else {
            contentState = state;
            if (contentState != null && getMultiAudioTracks() != null) {
                contentState.setMultiAudioList(getMultiAudioTracks());
            }
        }
        YVideoState videoState = YVideoState.createYVideoState(videoInfo, contentState,
                adState, isCurrentStreamAnAd, null, videoPlayList);
        if (hasPlaybackBegun() && videoState.getContentPlayPosition() > 0
                && !isCurrentStreamAnAd()) {
            getCurrentBitmap(videoState.getBitmapListener(), bitmapWidth);
        }
        return videoState;
    }

    /*package*/ void resetSavedStateInitialSeekPosition() {
        if (isCurrentStreamAnAd()) {
            mSavedAdSession.setPlayPosition(0);
        } else {
            mSavedContentSession.setPlayPosition(0);
        }
    }

    /*package*/ void preparePlaybackViewAfterVideoLoad() {
        VideoSink camelSink = listeningSink;
        if (camelSink != null) {
            PlaybackListener eventListener =
                    camelSink.getPlaybackEventInterface();
            if (eventListener != null) {
                eventListener.onInitialized();
            }
            if (isCurrentStreamAnAd()) {
                if (eventListener != null && mSavedAdSession != null && mSavedAdSession.isComplete()) {
                    eventListener.onPlayComplete();
                }
            } else {
                if (eventListener != null && mSavedContentSession != null && mSavedContentSession.isComplete()) {
                    eventListener.onPlayComplete();
                }
            }
        }
    }

    /*package*/ void cancelErrorRetryRunnable() {
        mErrorRetryTimeout.cancel();
    }

    /**
     * Treated as a new video, so the full restore and load path runs.
     */
    public boolean applySavedState(@NonNull YVideoState newState) {
        return applySavedState(newState, false, true);
    }

    /**
     * A missing videoInfo counts as new.
     */
    private boolean stateHasNewVideo(YVideoState newState) {
        if (videoInfo == null) {
            return true;
        }
        return newState.hasUuidChanged(videoInfo.getUuid())
                || newState.hasUrlChanged(videoInfo.getStreamingUrl());
    }

    private long stateNewSeekPosition(YVideoState newState) {
        long currentPlaybackPosition = getPlaybackPosition();
        long newPlaybackPosition = newState.getContentPlayPosition();
        if (newState.isCurrentStreamAnAd()) {
            newPlaybackPosition = newState.getAdPlayPosition();
        }
        // returns the new state's position if it differs from the current one, else -1
        return currentPlaybackPosition != newPlaybackPosition ? newPlaybackPosition : -1;
    }

    /**
     * On a configuration change with the same video, only the position is corrected. Otherwise
     * sessions, mute, instrumentation, playlist and poster are restored and the item is prepared
     * for loading. Always returns true.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean applySavedState(@NonNull YVideoState newState, boolean isFromConfigurationChange,
                                   boolean continueIfInitializationFailed) {
        isCurrentStreamAnAd = newState.isCurrentStreamAnAd();
        boolean newVideoInfo = true;
        if (isFromConfigurationChange) {
            newVideoInfo = stateHasNewVideo(newState);
            if (!newVideoInfo) {
                long seekPosition = stateNewSeekPosition(newState);
                // Before the player can seek, any differing position is sought, which stores it
                // for later. With the player at 10000 a saved 10015 differs by 15 and is skipped;
                // 10030 differs by 30 and seeks.
                if (seekPosition > -1 && (
                        // if not ready to seek, then just go ahead and attempt to seek later
                        !isReadyToSeek() ||
                        // if ready to seek, only seek when the position differs by more than SEEK_DELTA
                        Math.abs(mediaPlayerManager.getCurrentTime() - seekPosition) > SEEK_DELTA)) {
                    seekTo(seekPosition);
                }
            }
        }
        boolean usingBestBitmap = false;
        if (newVideoInfo) { // if the state is a new video
            mSavedContentSession = YPlaybackSessionState.createVideoSessionState(
                    newState.getContentSessionState().getPlaybackSession()); // make sure self-save has correct position saved
            mSavedAdSession = YPlaybackSessionState.createVideoSessionState(
                    newState.getAdSessionState().getPlaybackSession());
            mPlayerIsMuted = newState.isCurrentStreamAnAd() ? newState.isAdMute()
                    : newState.getIsContentMute();

            YVideoPlayList videoPlayList = newState.getVideoPlayList();
            mVideoInstrumentationManager.setContentSession(YVideoInstrumentationSession.createVideoInstrumentationSessionState(newState.getContentSessionState().getInstrumentationSession()));
            mVideoInstrumentationManager.setAdSession(YVideoInstrumentationSession.createVideoInstrumentationSessionState(newState.getAdSessionState().getInstrumentationSession()));

            if (null != videoPlayList) {
                if (mContinuousPlayDelegate == null) {
                    initContinuousPlay(null);
                }

                mContinuousPlayDelegate.setPlaylist(newState.getVideoPlayList());
                mediaItems = new ArrayList<>();
                for (YVideoInfo info : newState.getVideoPlayList().getPlaylist()) {
                    mediaItems.add(info.getMediaItem());
                }
            } else {
                mediaItems = Collections.singletonList(newState.getVideoInfo().getMediaItem());
            }

            // Only a MinimalVideoSink with a saved bitmap takes the saved state here, and it then
            // counts as having the best bitmap.
            if (currentPresentation != null && currentPresentation.getMainContentSink() != null &&
                    currentPresentation.getMainContentSink() instanceof MinimalVideoSink &&
                    newState.getCurrentBitmap() != null) {
                currentPresentation.getMainContentSink().applySavedState(newState);
                usingBestBitmap = true;
            }

            mediaPlayerManager.invalidateSurface();
            mAutoPlayNextStream = false;
            onPrepareNewItemForPlayback();
            prepareToLoadVideo(newState.getVideoInfo());

        } else if (currentPresentation != null && currentPresentation.getMainContentSink() != null) {
            currentPresentation.getMainContentSink().applySavedState(newState);

        }
        boolean shouldContentPlaybackBeComplete = newState.isCurrentStreamAnAd()
                ? newState.isAdComplete() : newState.getIsContentComplete();
        boolean shouldPlay = newState.isCurrentStreamAnAd()
                ? newState.isAdPlaying() : newState.getIsContentPlaying();
        // A saved playing state calls play(). Otherwise a new, incomplete video is loaded paused
        // when continueIfInitializationFailed is set; a completed one is not loaded.
        if (shouldPlay) {
            play();
        } else if (!shouldContentPlaybackBeComplete) {
            // if we're staying paused, also handle auto-resume of short form video-complete state
            if (continueIfInitializationFailed && newVideoInfo) {
                loadVideo();
            }
        }

        if(currentPresentation != null) {
            currentPresentation.setHasBestBitmap(usingBestBitmap);
        }
        // if not using best bitmap, the poster url should still be set if it wasn't before
        if (!usingBestBitmap && (currentPresentation != null) && ((videoInfo == null ||
                videoInfo.getMediaItem() == null || (videoInfo.getMediaItem() instanceof SapiMediaItem &&
                ((SapiMediaItem)videoInfo.getMediaItem()).getPosterUrl() ==null))) &&
                newState.getVideoInfo().getMediaItem() instanceof SapiMediaItem
                && newState.getVideoInfo().getMediaItem().getMetaData() != null) {

            setPosterUrl(((SapiMediaItem)newState.getVideoInfo().getMediaItem()).getMetaData().getThumbnailUrl());
        }
        // Adding multi audio track restore info to Holder class
        mMultiAudioInfoFromState = new MultiAudioInfo(true, newState.getContentSessionState() != null ? newState.getContentSessionState().getMultiAudioList() : null);
        if (newVideoInfo) {
            preparePlaybackViewAfterVideoLoad();
        }

        mVideoInstrumentationManager.onCachedPlaylistAvailable(getFeatureManager().config.isHlsPreEnabled() &&
                getHlsMediaPlayListCache() != null && !getHlsMediaPlayListCache().isEmpty());
        return true;
    }

    /**
     * Get the current selected Audio track
     *
     * @return - Selected Audio track.
     */
    public MediaTrack getSelectedAudioTrack() {
        // Returns the first track in the restored list whose selected flag is set, or null.
        MediaTrack track = null;
        if (mMultiAudioInfoFromState != null && (mMultiAudioInfoFromState.getAudioTrackList() != null && !mMultiAudioInfoFromState.getAudioTrackList().isEmpty())) {
            for (int i = 0; i < mMultiAudioInfoFromState.getAudioTrackList().size(); i++) {
                if (((MediaTrack) mMultiAudioInfoFromState.getAudioTrackList().get(i)).selected) {
                    track = (MediaTrack) mMultiAudioInfoFromState.getAudioTrackList().get(i);
                    break;
                }
            }
        }

        return track;
    }

    /**
     * Returns 0 without a delegate or when the current video is not in the playlist.
     */
    public int getVideoIndex() {
        if (mContinuousPlayDelegate == null) {
            return 0;
        }

        YVideoPlayList videoPlayList = mContinuousPlayDelegate.getVideoPlayList();
        int index = videoPlayList.getPlaylist().indexOf(videoPlayList.getCurrentVideo());

        return index == -1 ? 0 : index;
    }

    /*package*/long getSavedStateInitialSeekPosition() {
        return isCurrentStreamAnAd()
                ? mSavedAdSession.getPlayPosition() : mSavedContentSession.getPlayPosition();
    }

    void setSavedStateIsComplete(boolean isComplete) {
        if (isCurrentStreamAnAd()) {
            mSavedAdSession.setComplete(isComplete);
        } else {
            mSavedContentSession.setComplete(isComplete);
        }
    }

    public void setVideoLoadListener(YVideoLoadListener loadListener) {
        mLoadListener = loadListener;
    }

    void setToolBoxState(int value) {
        toolBoxState = value;
    }

    void setIsCurrentStreamAnAd(boolean newValue) {
        isCurrentStreamAnAd = newValue;
    }

    @Nullable
    public VdmsPlayer getMediaPlayer() {
        return getMediaPlayerManager().getMediaPlayer();
    }

    public MediaPlayerManager getMediaPlayerManager() {
        return mediaPlayerManager;
    }

    @NonNull
    public  QoSEventListenerImpl getQosEventListener() {
        return mQosEventListener;
    }

    @NonNull
    public  StallListener.StallListenerBroadcaster getPlaybackPlayTimeChangedListener() {
        return mPlaybackPlayTimeChangedListener;
    }

    @NonNull
    public PlaybackEventListenerImpl getPlaybackEventListener() {
        return mPlaybackEventListener;
    }

    @NonNull
    YVideoScrubEventListenerImpl getVideoScrubEventListener() {
        return mScrubEventListener;
    }

    public boolean getRestartOnInitialized() {
        return mediaPlayerManager.getRestartOnInitialized();
    }

    /*package*/ boolean isReplaying() {
        return mReplaying;
    }

    void setIsReplaying(boolean newValue) {
        mReplaying = newValue;
    }

    /*package*/ long getLastVideoLoadStartTime() {
        return mLoadOrReloadVideoStartMs;
    }

    /*package*/ int getLoadVideoRetryCounter() {
        return mLoadVideoRetryCounter;
    }

    /**
     * Content uses the player's duration once playback is ready and the duration is above 0,
     * otherwise the metadata duration in seconds times 1000, so 95 becomes 95000. Ads always
     * return 0.
     */
    public long getMaxPlayTime() {
        if (isPlaybackReady() && !isCurrentStreamAnAd && mediaPlayerManager.getDuration() > 0) {
            return mediaPlayerManager.getDuration();
        } else if (!isCurrentStreamAnAd() && videoInfo != null && videoInfo.getMediaItem() != null &&
                videoInfo.getMediaItem().getMetaData() != null) {
            return (long)videoInfo.getMediaItem().getMetaData().getDuration() * 1000L;
        }
        return 0;
    }

    /**
     * Truncates: 95500 ms gives 95.
     */
    public long getMaxPlayTimeInSeconds() {
        return TimeUnit.SECONDS.convert(getMaxPlayTime(), TimeUnit.MILLISECONDS);
    }

    /**
     * Returns 0 until playback is ready.
     */
    public long getCurrentPlayTime() {
        if (!isPlaybackReady()) {
            return 0;
        }
        return mediaPlayerManager.getCurrentTime();
    }

    public long getSeekToTime() {
        if (mSeekToTimeFromAd >= 0) {
            return mSeekToTimeFromAd;
        } else {
            return seekToTime;
        }
    }

    /*package*/boolean getSeekToFromError() {
        return mSeekToFromError;
    }

    void setSeekToFromError(boolean seekToFromError) {
        this.mSeekToFromError = seekToFromError;
    }

    /*package*/ long getSeekToTimeFromError() {
        return mSeekToTimeFromError;
    }

    void setSeekToTimeFromError(long mSeekToTimeFromError) {
        this.mSeekToTimeFromError = mSeekToTimeFromError;
    }

    void setSeekToTimeFromAd(long newValue) {
        mSeekToTimeFromAd = newValue;
    }

    public long getCurrentPlayTimeInSeconds() {
        return TimeUnit.SECONDS.convert(getCurrentPlayTime(), TimeUnit.MILLISECONDS);
    }

    public VideoInstrumentationManager getVideoInstrumentationManager() {
        return mVideoInstrumentationManager;
    }

    public boolean isAd() {
        return mIsAd;
    }

    public void setIsAd(boolean isAd) {
        mIsAd = isAd;
    }

    public boolean is360Ad() {
        return mIs360Ad;
    }

    public void setIs360Ad(boolean is360Ad) {
        mIs360Ad = is360Ad;
    }

    public void clearAd() {
        setIsAd(false);
        setIs360Ad(false);
    }

    public @Nullable YVideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Unlike the YVideoInfo overload, the sink is told about the load before preparing, and the
     * video loads right away.
     */
    public void setVideoInfo(InputOptions inputOptions) {
        Log.debug(TAG, "load by InputOptions: " + inputOptions.toString());
        configurePrepare();
        preparePlaybackViewAfterVideoLoad();
        prepareAndLoadVideo(inputOptions);
    }

    /**
     * Passes null as the item when it is not a SapiMediaItem.
     */
    public @Nullable String getContentType() {
        YVideoInfo videoInfo = getVideoInfo();
        return YVideoContentType.resolve(videoInfo != null && videoInfo.getMediaItem() instanceof SapiMediaItem
                ? (SapiMediaItem) videoInfo.getMediaItem()
                : null, getMaxPlayTimeInSeconds(), getExperienceName());
    }

    public String getCdn() {
        YVideoInfo videoInfo = getVideoInfo();
        SapiMediaItem sapiMediaItem = videoInfo != null && videoInfo.getMediaItem() instanceof SapiMediaItem
                ? (SapiMediaItem) videoInfo.getMediaItem()
                : null;
        return sapiMediaItem != null ? sapiMediaItem.getCdn() : "";
    }

    public int getVideoWidth() {
        PlaybackSurface playbackSurface = mediaPlayerManager.getPlaybackSurface();
        return playbackSurface != null ? playbackSurface.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        PlaybackSurface playbackSurface = mediaPlayerManager.getPlaybackSurface();
        return playbackSurface != null ? playbackSurface.getVideoHeight() : 0;
    }

    /**
     * function to check if playback is ready
     *
     * @return boolean
     */
    public boolean isPlaybackReady() {
        return mediaPlayerManager.isPlaybackReady();
    }

    /**
     * function to check if playback has begun
     *
     * @return boolean
     */
    public boolean hasPlaybackBegun() {
        return mediaPlayerManager.hasPlaybackBegun();
    }

    /**
     * function to check if first frame is rendered
     *
     * @return boolean
     */
    public boolean renderedFirstFrame() {
        return mediaPlayerManager.renderedFirstFrame();
    }

    /**
     * function to check if video is ready to load
     *
     * @return boolean
     */
    public boolean isReadyToLoad() {
        return toolBoxState == READY_TO_LOAD;
    }

    /**
     * function to check if video is loaded
     *
     * @return boolean
     */
    public boolean isLoaded() {
        return toolBoxState == LOADED;
    }


    /**
     * function to check if mediaplayer is ready for pause
     *
     * @return boolean
     */
    public boolean isReadyToPause() {
        return mediaPlayerManager.isReadyToPause();
    }


    /**
     * function to check if mediaplayer is ready for play
     *
     * @return boolean
     */
    public boolean isReadyToPlay() {
        return mediaPlayerManager.isReadyToPlay();
    }


    /**
     * function to check if mediaplayer is ready for seek
     *
     * @return boolean
     */
    public boolean isReadyToSeek() {
        return mediaPlayerManager.isReadyToSeek();
    }


    /**
     * function to check if mediaplayer is playing
     *
     * @return boolean
     */
    public boolean isPlaying() {
        return mediaPlayerManager.isPlaying();
    }


    /**
     * function to check if mediaplayer will play eventually, even if not playing now
     * true in buffer state
     *
     * @return boolean
     */
    public boolean getWillPlayWhenReady() {
        // Before playback begins, a play() call makes this true; afterwards it follows isPlaying
        // alone.
        return isPlaying() || (!hasPlaybackBegun() && mAutoPlayNextStream);
    }


    /**
     * function to check if mediaplayer is paused
     *
     * @return boolean
     */
    public boolean isPaused() {
        return mediaPlayerManager.isPaused();
    }

    /**
     * function to check if mediaplayer is complete
     *
     * @return boolean
     */
    public boolean isPlaybackComplete() {
        return mediaPlayerManager.isPlaybackComplete();
    }

    public boolean isCurrentStreamAnAd() {
        return isCurrentStreamAnAd;
    }

    public @Nullable String getAdType() {
        return videoInfo != null ? videoInfo.getAdType() : null;
    }

    public String getLoadedUuid() {
        return videoInfo != null ? videoInfo.getUuid() : null;
    }

    public String getLoadedUrl() {
        return videoInfo != null ? videoInfo.getStreamingUrl() : null;
    }

    public String getTitle() {
        return videoInfo != null && videoInfo.getMediaItem() != null
                && videoInfo.getMediaItem().getMetaData() != null
                ? videoInfo.getMediaItem().getMetaData().getTitle() : null;
    }

    public boolean isCurrentVideoLive() {
        return mediaPlayerManager.isLive();
    }

    public boolean isInBackground() {
        return isInBackground;
    }

    public boolean isDestroyed() {
        return toolBoxState == DESTROYED;
    }

    @Nullable
    public Context getContext() {
        return mContextRef == null ? null : mContextRef.get();
    }

    /**
     * This class never has an Activity.
     */
    public @Nullable Activity getActivity() {
        return null;
    }

    @Nullable
    public Context getApplicationContext() {
        return getContext() == null ? null : getContext().getApplicationContext();
    }

    public void getCurrentBitmap(com.dratemex.mobile.client.android.player.BitmapCallbacks.OnBitmapAvailableListener bitmapListener) {
        getCurrentBitmap(bitmapListener, -1);
    }

    /**
     * Nothing is requested while videoInfo is null, and the listener is then never called; the
     * one-argument overload passes -1 as the width.
     */
    public void getCurrentBitmap(com.dratemex.mobile.client.android.player.BitmapCallbacks.OnBitmapAvailableListener bitmapListener,
                                 int bitmapWidth) {
        if (videoInfo != null) {
            mediaPlayerManager.getCurrentBitmap(bitmapListener, bitmapWidth);
        }
    }

    public int getContinuousPlayCount() {
        return mContinuousPlayCount;
    }

    /*package*/ void cancelNetworkRequest() {
        if (mContinuousPlayDelegate != null) {
            mContinuousPlayDelegate.cancelRelatedVideosRequest();
        }
    }

    public boolean hasNextVideo() {
        return isContinuousPlayEnabled() && getContinuousPlayDelegate() != null
                && getContinuousPlayDelegate().hasNextVideo();
    }

    @VisibleForTesting
    /*package*/ boolean shouldPlayOnResumeFocus() {
        return shouldPlayOnResumeFocus;
    }


    /**
     * CDN holds a placeholder because it is only known from video info.
     */
    Map<SnoopyManager.Params, Object> getDefaultParametersWithoutVideoInfo() {
        HashMap<SnoopyManager.Params, Object> params = new HashMap<>();
        params.put(SnoopyManager.Params.AUTOPLAY, isAutoplayActive());
        params.put(SnoopyManager.Params.EXPERIENCE_MODE, getExperienceMode());
        params.put(SnoopyManager.Params.EXPERIENCE_NAME, getExperienceName());
        params.put(SnoopyManager.Params.EXPERIENCE_TYPE, getExperienceType());
        params.put(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT, getContinuousPlayCount());
        //initialized to uncalculated because cdn is only calculated from video info
        params.put(SnoopyManager.Params.CDN, "uncalculated");
        return params;
    }

    /**
     * Sapi fields are added only for a SapiMediaItem; IDs that are null are left out of the map.
     */
    Map<SnoopyManager.Params, Object> getDefaultParametersWithVideoInfo() {
        HashMap<SnoopyManager.Params, Object> params = new HashMap<>();
        params.put(SnoopyManager.Params.VIDEO_TYPE, getContentType());
        params.put(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT, getContinuousPlayCount());
        if (videoInfo != null && videoInfo.getMediaItem() != null &&
                videoInfo.getMediaItem() instanceof SapiMediaItem) {
            params.put(SnoopyManager.Params.PLAYLIST_INTR, ((SapiMediaItem)videoInfo.getMediaItem()).getPlaylistInstrumentation());
            params.put(SnoopyManager.Params.PLAYLIST_ID, ((SapiMediaItem)videoInfo.getMediaItem()).getPlaylistId());
            params.put(SnoopyManager.Params.RC_MODE, ((SapiMediaItem)videoInfo.getMediaItem()).getRcMode());
            params.put(SnoopyManager.Params.CDN, ((SapiMediaItem)videoInfo.getMediaItem()).getCdn());
            if (((SapiMediaItem)videoInfo.getMediaItem()).getMediaItemIdentifier() != null) {
                params.put(SnoopyManager.Params.VIDEO_ID, ((SapiMediaItem)videoInfo.getMediaItem()).getMediaItemIdentifier().getId());
            }
            if (((SapiMediaItem)videoInfo.getMediaItem()).getRequestId() != null) {
                params.put(SnoopyManager.Params.R_ID, ((SapiMediaItem)videoInfo.getMediaItem()).getRequestId());
            }
            if (((SapiMediaItem)videoInfo.getMediaItem()).getPaId() != null) {
                params.put(SnoopyManager.Params.PA_ID, ((SapiMediaItem)videoInfo.getMediaItem()).getPaId());
            }
        }
        return params;
    }

    public VideoAPITelemetryListener<SapiMediaItem> getNetworkInstrumentationListener() {
        return mVideoInstrumentationManager;
    }

    /**
     * Configures ad telemetry when the player finishes loading an item with an ads delegate, and
     * decides how load errors are handled.
     */
    class MediaItemResponseListenerImpl implements com.dratemex.mobile.client.android.player.ads.MediaItemLoadListener {

        private MediaItemResponseListenerImpl() {
        }

        @Override
        public void onLoadSuccess(MediaItem mediaItem) {
            // Needs videoAdsTelemetry, which cleanupDispose sets to null, and reads videoInfo
            // without a null check.
            if (mediaItem != null && videoAdsTelemetry != null) {
                if (videoInfo.getMediaItem() instanceof SapiMediaItem && mediaItem.getAdsDelegate() != null) {
                    SapiMediaItem sapiMediaItem = (SapiMediaItem)videoInfo.getMediaItem();
                    VideoAdCallMetadata metadata = getVideoAdCallMetadata();
                    metadata.setLmsId(sapiMediaItem.getLmsId());
                    metadata.setClipId(sapiMediaItem.getMediaItemIdentifier().getId());
                    videoAdsTelemetry.setMetadata(metadata);
                    videoAdsTelemetry.setVideoInstrumentationManager(mVideoInstrumentationManager);

                    // A SapiAdsDelegate routes telemetry through the ads SDK's global listener; a
                    // VrmAdsDelegate takes the telemetry as its event logger and beacon listener
                    // plus every registered beacon listener.
                    if (mediaItem.getAdsDelegate() instanceof com.dratemex.mobile.client.android.sapiMediaItemProvider.adbreak.SapiAdsDelegate) {
                        VideoAdsSDK.getInstance().setAdsTelemetryListener(videoAdsTelemetry);
                    }
                    if (mediaItem.getAdsDelegate() instanceof com.dratemex.mobile.client.android.sapiMediaItemProvider.ads.VrmAdsDelegate) {
                        com.dratemex.mobile.client.android.sapiMediaItemProvider.ads.VrmAdsDelegate adsDelegate =
                                ((com.dratemex.mobile.client.android.sapiMediaItemProvider.ads.VrmAdsDelegate) mediaItem.getAdsDelegate());
                        adsDelegate.eventLogger = videoAdsTelemetry;

                        adsDelegate.addBeaconListener(videoAdsTelemetry);
                        for (BeaconListener beaconListener : beaconListeners) {
                            adsDelegate.addBeaconListener(beaconListener);
                        }

                    }
                }
            }
        }

        @Override
        public void onLoadError(MediaItem originalItem, WeakReference<SourceErrorListener> listener) {
            // A collected listener means nothing is done. With another video queued the invalid
            // item is skipped, otherwise the load fails.
            SourceErrorListener errorListener = listener.get();
            if (errorListener != null) {
                if (mContinuousPlayDelegate != null && mContinuousPlayDelegate.hasNextVideo()) {
                    errorListener.onSkipInvalid();
                } else {
                    errorListener.onLoadFailed(new RuntimeException());
                }
            }
        }
    }

    public List<MediaTrack> getMultiAudioTracks() {
        return mediaPlayerManager != null && mediaPlayerManager.getAudioTracks() != null ? mediaPlayerManager.getAudioTracks() : null;
    }

    public boolean isScrubInProgress() {
        return mScrubInProgress;
    }

    /**
     * Only the content session stores repeat, while getIsRepeat reads the ad session during an ad.
     */
    public void setRepeat(boolean repeatEnabled) {
        mSavedContentSession.setRepeat(repeatEnabled);
    }

    private boolean getIsRepeat() {
        YPlaybackSessionState savedState = isCurrentStreamAnAd() ? mSavedAdSession : mSavedContentSession;
        return savedState.isRepeat();
    }

    /**
     * Starts at true and becomes false only when a DisplayManager is present and lists at most one
     * display; a missing DisplayManager or an exception counts as multiple displays.
     */
    public boolean hasMultipleDisplays(Context context) {
        boolean hasMultiple = true;
        try {
            if (mDisplayManager != null && mDisplayManager.getDisplays().length <= 1) {
                hasMultiple = false;
            }
        } catch (Exception e) {
            mVideoInstrumentationManager.logGeneralPlaybackError("31", "Multiple screen detected");
            Log.warn(TAG, "can not get DisplayManager info, ", e);
        }

        return hasMultiple;
    }

    /**
     * A single item drops the continuous-play delegate and replaces the player's items; lists go
     * through setVideos. Neither path loads or plays.
     */
    public void updateInputOptions(@NonNull final InputOptions inputOptions) {
        if (inputOptions.getVideoMetadataList() == null && inputOptions.getVideoUUidList() == null) {
            mContinuousPlayDelegate = null;
            MediaItem mediaItem = SapiMediaItemToYVideoAdapterUtil.getMediaItem(inputOptions);
            if (mediaItem instanceof SapiMediaItem) {
                updateMediaItemWithInputOptionParams((SapiMediaItem) mediaItem, inputOptions);
            }
            mediaItems = Collections.singletonList(mediaItem);

            if (mediaPlayerManager != null) {
                mediaPlayerManager.setDataSource(mediaItems);
            }
        } else {
            createMediaItemListFromInputOptions(inputOptions);
        }
    }

    /**
     * For a SapiMediaItem whose isWifiAllowed is false, returns whether the device has Wi-Fi
     * connectivity; any other item, or no videoInfo, returns false.
     */
    private boolean shouldRestrictWifi() {
        boolean restrictedWifi = false;

        if (videoInfo != null &&
                (!(videoInfo.getMediaItem() instanceof SapiMediaItem) ||
                        !((SapiMediaItem) videoInfo.getMediaItem()).isWifiAllowed()) &&
                videoInfo.getMediaItem() instanceof SapiMediaItem) {
            //check network type
            restrictedWifi = connectionManager.hasWifiConnectivity();
        }

        return restrictedWifi;
    }

    /**
     * Acts only once while "214" is the stored code. It reports the fatal error, makes a
     * user-style pause and also pauses the player directly.
     */
    private void enforceWifiRestriction(){
        if (!"214".equals(getFatalErrorStatusCode())) {
            setFatalErrorStatusCode("214");

            setInFatalErrorState(true);
            getPlaybackEventListener().onPlaybackFatalErrorEncountered(
                    "214", "Video is WIFI restricted.");

            // pause on wifi connection found
            pause();

            if (mediaPlayerManager.hasMediaPlayer()) {
                mediaPlayerManager.getMediaPlayer().pause();
            }
        }
    }

    /**
     * Handles the playback errors, related to video
     */
    public void handleMediaItemPlaybackError() {
        if (videoInfo != null) {
            MediaItem mediaItem = videoInfo.getMediaItem();
            if (mediaItem instanceof SapiMediaItem) {
                String statusCode = ((SapiMediaItem) mediaItem).getStatusCode();
                if ("203".equals(statusCode)) {
                    setFatalErrorStatusCode(statusCode);
                    setInFatalErrorState(true);
                    getPlaybackEventListener().onPlaybackFatalErrorEncountered(statusCode,
                            ((SapiMediaItem) mediaItem).getStatusMessage());
                    mediaPlayerManager.resetMediaplayer();
                    return;
                } else if (videoStatusCodes.isGeoRestricted(statusCode) && videoStatusCodes.isRetryable(statusCode)) {
                    setFatalErrorStatusCode("202");
                    setInFatalErrorState(true);
                    mPlaybackEventListener.onPlaybackFatalErrorEncountered(
                            "202", "Could not Play video, Geo restricted");
                    mediaPlayerManager.resetMediaplayer();
                    return;
                } else if ("215".equals(statusCode)
                        || "216".equals(statusCode)) {
                    setFatalErrorStatusCode(statusCode);
                    setInFatalErrorState(true);
                    getPlaybackEventListener().onPlaybackFatalErrorEncountered(statusCode,
                            ((SapiMediaItem) mediaItem).getStatusMessage());
                    if (mediaPlayerManager.hasMediaPlayer()) {
                        mediaPlayerManager.getMediaPlayer().pause();
                    }
                    return;
                }
                setFatalErrorStatusCode(statusCode);
                setInFatalErrorState(true);
                getPlaybackEventListener().onPlaybackFatalErrorEncountered(statusCode,
                        ((SapiMediaItem) mediaItem).getStatusMessage());
                mediaPlayerManager.resetMediaplayer();
            }
        }
    }
}
