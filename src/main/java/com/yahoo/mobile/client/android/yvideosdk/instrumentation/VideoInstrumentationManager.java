/*
 * Turns player, controller and presentation callbacks into analytics beacons sent through
 * SnoopyManager. It keeps one YVideoInstrumentationSession for content and one for ads, and picks
 * one of them as the active session. Session-start callbacks (onNewVideoSession,
 * onStartNewAdSession, onStartOrResumeVideoSession) set the active session, the session ids and
 * the per-video flags. Playback callbacks then read and update that session's load, stall, seek
 * and watched-second counters. onPlayTimeChanged counts whole seconds watched and drives the
 * progress, network-info and viewed beacons, while buffer and seek callbacks pair up to produce
 * stall and scrub beacons. Every beacon takes its common fields from getDefaultParams, and most
 * handlers use the active session without a null check, so a session-start callback has to run
 * first.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.Timeline;
import com.dratemex.adaptive.selection.SelectionState;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.BitrateListener;
import com.dratemex.mobile.client.android.player.listeners.BufferListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.listeners.StallListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adbreak.SapiAdsDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.ads.VrmAdsDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.LoggingObject;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;
import com.yahoo.mobile.client.android.yvideosdk.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager.DefaultVideoParamProvider;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager.Params;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.controller.WindowStateChangeListener;
import com.yahoo.mobile.client.android.yvideosdk.util.TimeUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.YPlayerGuidGenerator;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Video instrumentation manager. This manager is used for
 * normal fire and forget tracking - logic related to the following events should be
 * added here:
 * <li>
 * <ul>Initialization</ul>
 * <ul>Configuration</ul>
 * <ul>Commands out to SnoopyManager, etc.</ul>
 * </li>
 */
public class VideoInstrumentationManager implements VideoAPITelemetryListener<SapiMediaItem>, PlaybackListener,
        BitrateListener, StallListener, BufferListener, DefaultVideoParamProvider,
        VideoControllerInstrumentationEventsListener, VideoPresentationInstrumentationListener, WindowStateChangeListener {
    /**
     * Log tag used with Log.wtf when an error subcategory is unknown.
     */
    private static final String TAG = VideoInstrumentationManager.class.getSimpleName();

    /**
     * Message sent with subcategory "30" each time a fatal playback error is reported.
     */
    private static final String EXOPLAYER_2_TIMEOUT_MESSAGE = "Exoplayer2 video playback timeout occured";

    public static final long VIDEO_PROGRESS_INTERVAL_SECS = 20L;

    /**
     * Watched-second mark of the first progress beacon; getProgressInterval returns it while the
     * watched seconds are at most 10.
     */
    private static final int VIDEO_PROGRESS_FIRST_BEACON = 10;

    /**
     * Spacing, in watched seconds, of the progress beacons after the first one: 30, 60, 90 and so
     * on.
     */
    private static final int VIDEO_PROGRESS_STANDARD_BEACON = 30;

    /**
     * Source of the RANDOM value that getDefaultParams adds to each newly built parameter set.
     */
    private static final SecureRandom M_RANDOM = new SecureRandom();


    /**
     * The session that playback callbacks update; it is set to either mVideoSession or mAdSession
     * by the session-start callbacks and is null until one of them runs.
     */
    private YVideoInstrumentationSession mActiveSession;

    /**
     * Last known playhead in milliseconds; beacons send it divided by 1000, so 45900 ms goes out
     * as 45 seconds.
     */
    private long mCurrentPlaytimeMs = 0L;

    /**
     * Length of the current video, as last reported by onPlayTimeChanged.
     */
    private long mMaxPlayTime;

    /**
     * True while an ad session runs; ads skip watched-time counting and most content beacons, and
     * getDefaultParams switches to the ad field set.
     */
    private boolean mIsAd;

    /**
     * Window state, initializing to Windowed as that's the default window state
     */
    private YVideoPlayer.WindowState mWindowState = YVideoPlayer.WindowState.WINDOWED;

    /**
     * Set by onPlaybackBegun and cleared at each session start; until it is set, buffer events
     * count only when a scrub is pending.
     */
    private boolean mHasPlaybackBegun;
    /**
     * Whether a cached playlist was available; sent as 1 or 0 in the video-started beacon.
     */
    private boolean mHasHlsPre;

    /**
     * The time taken by the player to prepare/initialize.
     */
    private long mPlayerConstructionMs = 0L;

    /**
     * Elapsed-realtime of the latest video request, used as the baseline in resolveUuidFetchTime.
     */
    private long mVideoRequestStartMs = 0L;
    /**
     * Elapsed-realtime when video metadata first came back; set to -1 on each new request until
     * onUuidFetchReturned runs.
     */
    private long mUuidMetadataAvailableMs = 0L;

    /**
     * mPlaybackComplete is set by complete or interrupted playback so that onSeekComplete skips
     * the seek to 0 that follows; mPlayWasUserRequested chooses between user-click and autoplay
     * latency.
     */
    private boolean mPlaybackComplete, mPlayWasUserRequested = false;

    /**
     * mRenderedFirstFrame gates stall tracking in onBufferStart and is cleared at session start
     * and by each seek; mPlayerInited keeps the player-init beacon to once per video;
     * mStreamViewHasBeenLogged keeps the viewed beacon to once per video.
     */
    private boolean mRenderedFirstFrame, mPlayerInited = false, mStreamViewHasBeenLogged = false;

    /**
     * Elapsed-realtime of the last onPlayCalled, or -1 before any call; the playback start time
     * minus this value gives the start latency.
     */
    private long mPlayCalled = -1L;

    // An instance of SnoopyManager.ParamBuilder that we hope to reuse. There will be times when
    // we want to reuse these pre-created params.
    private SnoopyManager.ParamBuilder mPrecreatedParamBuilder = null;
    /**
     * First non-zero mediaStartTimeMs seen by onNetworkRequestCompleted after a session start;
     * reported in the video-started beacon.
     */
    private long mManifestLatency;

    /**
     * Sessions for the current ad and the current content video; mActiveSession points at one of
     * them.
     */
    private YVideoInstrumentationSession mAdSession;
    private YVideoInstrumentationSession mVideoSession;
    /**
     * Ids placed in every beacon. The player session id is made once and kept across videos. The
     * video session id is made for each new content video and is reused by ad sessions.
     */
    private String mVideoSessionId;
    private String mPlayerSessionId;

    /**
     * Destination of every beacon sent from this class.
     */
    private final SnoopyManager mSnoopyManager;
    /**
     * Clock for every elapsed-realtime timestamp here; the public constructor supplies a new
     * TimeUtil.
     */
    private final TimeUtil mTimeUtil;

    private final YAudioManager mAudioManager;

    /**
     * Free-form extras added to the parameters whenever an active session exists;
     * setInstrumentationExtras replaces the whole map.
     */
    private Map<String, Object> mInstrumentationExtras;

    /**
     * Defaults that getDefaultParams merges into each beacon; filled from session extras and from
     * the bitrate, caption, audio and player-size callbacks, and only ever added to or overwritten
     * here.
     */
    private final Map<SnoopyManager.Params, Object> mDefaultParametersMap;

    /**
     * Tracks HLS segments downloaded within the time interval (from the time of the last progress beacon to the time of the current progress beacon)
     */
    private HLSSegmentContainer mSegmentContainer;

    /**
     * Tracks network calls made since the last network info beacon
     */
    private NetworkCallInfoContainer mNetworkCallInfoContainer;

    /**
     * The LightraySdk instance. If this is null,
     * then Lightray should be considered disabled. If it is not null
     * then we should fetch metrics from the instance and send the metrics as part of
     * our snoopy calls.
     */
    private final Object mLightraySdkObject;
    /**
     * Marker string from onAtlasMarkers, sent unchanged as ATLAS_MARKER.
     */
    private String mAtlasMarkers;

    /**
     * This is used to keep track of the amount of time that's been watched. Player
     * will update play time and in order to figure out if we've properly exceeded X
     * seconds since last play event we use this value.
     */
    private long mResidualPlayTime;

    /**
     * Play position last counted toward the duration watched; -1 until the first
     * onPlayTimeChanged call.
     */
    private long mLastPlayTime = -1L;
    /**
     * Whether Lightray started; metrics and error text are sent only while it is true, and the
     * flag itself goes out as LIGHTRAY_AVAILABLE.
     */
    private boolean mLightRayEnabled;
    /**
     * Last message passed to onLightRayError.
     */
    private String mLightRayError;

    public VideoInstrumentationManager(SnoopyManager pSnoopyManager, YAudioManager yAudioManager, Object lightraySdkObject) {
        this(pSnoopyManager, new TimeUtil(), yAudioManager, lightraySdkObject);
    }

    /**
     * Package-private so that a TimeUtil can be supplied. CLOSED_CAPTION_AVAILABLE starts as
     * false, so the parameter is present before isClosedCaptionAvailable is first called.
     */
    VideoInstrumentationManager(SnoopyManager pSnoopyManager, TimeUtil pTimeUtil,
                                YAudioManager pAudioManager, Object lightraySdkObject) {
        mSnoopyManager = pSnoopyManager;
        mTimeUtil = pTimeUtil;
        mAudioManager = pAudioManager;

        mDefaultParametersMap = new HashMap<SnoopyManager.Params, Object>();
        mSegmentContainer = new HLSSegmentContainer();
        mNetworkCallInfoContainer = new NetworkCallInfoContainer();
        mLightraySdkObject = lightraySdkObject;
        mDefaultParametersMap.put(Params.CLOSED_CAPTION_AVAILABLE, false);

    }

    @Override
    public void onToolboxInitialized(long time) {
        // Stored as-is and sent in the video-started beacon as the player construction time.
        mPlayerConstructionMs = time;
    }

    @Override
    public void onLoadNewVideo() {
        // Set the time at which we've started loading the new video.
        mVideoRequestStartMs = mTimeUtil.elapsedRealtime();
        // Setting -1 here lets onUuidFetchReturned, which only writes over values at or below 0,
        // record the next metadata arrival.
        mUuidMetadataAvailableMs = -1;

        // The requested beacon is sent for content only.
        if (!isPlayingAd()) {
            mSnoopyManager.logVideoRequested(getDefaultParams());
        }

        // Clearing both flags lets the player-init and viewed beacons fire again for the new
        // video.
        mPlayerInited = false;
        mStreamViewHasBeenLogged = false;
    }


    @Override
    public void onNewVideoSession(MediaItem videoInfo, String sessionLabel, Map<Params, Object> extras) {
        // Always opens a new content session with a new video session id, even for the same media
        // item, and writes both ids into the item's custom info. mIsAd is cleared before
        // onLoadNewVideo runs at the end, so the requested beacon is sent.
        createPlayerSessionIdIfRequired();
        mVideoSession = new YVideoInstrumentationSession(videoInfo, sessionLabel, mTimeUtil.elapsedRealtime());
        mVideoSessionId = YPlayerGuidGenerator.generateVideoSessionGUID();
        if (videoInfo != null) {
            videoInfo.getCustomInfo().put("videoSessionId", mVideoSessionId);
            videoInfo.getCustomInfo().put("playerSessionId", mPlayerSessionId);
        }
        mVideoSession.setVideoSessionId(mVideoSessionId);
        mVideoSession.setPlayerSessionId(mPlayerSessionId);
        mVideoSession.setLastTrackedVideoProgress(0L);
        mActiveSession = mVideoSession;

        updateDefaultParams(extras);
        mIsAd = false;
        mPlaybackComplete = false;
        mRenderedFirstFrame = false;

        mCurrentPlaytimeMs = 0;
        mHasPlaybackBegun = false;

        mManifestLatency = 0;
        onLoadNewVideo();
    }

    @Override
    public void onUuidFetchReturned() {
        // Only the first metadata arrival after a request counts; later calls see a positive value
        // and change nothing.
        if (mUuidMetadataAvailableMs <= 0L) {
            mUuidMetadataAvailableMs = mTimeUtil.elapsedRealtime();
        }
    }

    @Override
    public void onViewPrepared() {
        // Passes the current time to the active session; skipped when no session has started yet.
        if (mActiveSession != null) {
            mActiveSession.onViewPrepared(mTimeUtil.elapsedRealtime());
        }
    }

    /**
     * Records that playback was requested by the user
     */
    @Override
    public void onUserRequestedPlay() {
        mPlayWasUserRequested = true;
    }

    /**
     * Records the time at which play was called
     */
    @Override
    public void onPlayCalled() {
        mPlayCalled = mTimeUtil.elapsedRealtime();
    }

    @Override
    public void onStartNewAdSession(String url, String sessionLabel, Map<Params, Object> extras) {
        // Opens an ad session for the given URL that shares the current video and player session
        // ids, so ad beacons carry the content's ids. mVideoSession is not changed here.
        createPlayerSessionIdIfRequired();

        // The ad's media item has only a source built from the URL and no identifier.
        mAdSession = new YVideoInstrumentationSession(makeVideoFromUrl(url), sessionLabel, mTimeUtil.elapsedRealtime());
        mAdSession.setVideoSessionId(mVideoSessionId);
        mAdSession.setPlayerSessionId(mPlayerSessionId);
        mActiveSession = mAdSession;

        mStreamViewHasBeenLogged = false;
        mIsAd = true;
        mPlaybackComplete = false;
        mRenderedFirstFrame = false;
        mCurrentPlaytimeMs = 0;
        mHasPlaybackBegun = false;
        mManifestLatency = 0;

        updateDefaultParams(extras);
    }

    @Override
    public void onStartOrResumeVideoSession(MediaItem videoInfo, String sessionLabel, Map<Params, Object> extras, long startWith) {
        // Reuses the previous content session and its ids when the item is the same, and opens a
        // new session with a new video session id otherwise. The playhead starts at startWith so
        // beacons report the resume position.
        MediaItem oldVideo = null;

        final YVideoInstrumentationSession oldVideoSession = mVideoSession;
        if (oldVideoSession != null) {
            oldVideo = oldVideoSession.getMediaItem();
            // Ids come from the saved content session rather than from whatever session ran in
            // between.
            mPlayerSessionId = oldVideoSession.getPlayerSessionId();
            mVideoSessionId = oldVideoSession.getVideoSessionId();
        } else {
            createPlayerSessionIdIfRequired();
        }

        mStreamViewHasBeenLogged = false;
        // A new session is opened when there was no earlier item, or when the new item differs
        // both by reference and by isSameMediaItem.
        if (oldVideo == null || (oldVideo != videoInfo && !isSameMediaItem(oldVideo, videoInfo))) {
            mVideoSession = new YVideoInstrumentationSession(videoInfo, sessionLabel, mTimeUtil.elapsedRealtime());
            mVideoSessionId = YPlayerGuidGenerator.generateVideoSessionGUID();
            if (videoInfo != null) {
                videoInfo.getCustomInfo().put("videoSessionId", mVideoSessionId);
                videoInfo.getCustomInfo().put("playerSessionId", mPlayerSessionId);
            }
            mVideoSession.setVideoSessionId(mVideoSessionId);
            mVideoSession.setPlayerSessionId(mPlayerSessionId);
            mVideoSession.setLastTrackedVideoProgress(0L);
        } else if (mVideoSession.getDurationWatched() >= 3) {
            mStreamViewHasBeenLogged = true;
            mVideoSession.setMediaItem(videoInfo);
        } else {
            mVideoSession.setMediaItem(videoInfo);
        }

        mActiveSession = mVideoSession;

        updateDefaultParams(extras);
        mIsAd = false;
        mPlaybackComplete = false;
        mRenderedFirstFrame = false;
        mCurrentPlaytimeMs = startWith;
        mHasPlaybackBegun = false;
        mManifestLatency = 0;
    }

    private boolean isPlayingAd() {
        return mIsAd;
    }

    /**
     * Makes the player session id once; later calls keep it, so one id spans every video played
     * through this manager.
     */
    void createPlayerSessionIdIfRequired() {
        if (mPlayerSessionId == null) {
            mPlayerSessionId = YPlayerGuidGenerator.generatePlayerInstanceGUID();
        }
    }

    /**
     * Walk both media items to see if they represent the same logical item.
     */
    private boolean isSameMediaItem(MediaItem lhs, MediaItem rhs) {
        // For example, two items whose identifiers both have id "a" match even with different
        // URLs, while an item without an identifier is compared with the other only by streaming
        // URL.
        if (lhs == rhs) {
            // Reference equality, fastpath return
            return true;
        }
        if (lhs == null || rhs == null) {
            // No keys if either is null...
            return false;
        }

        if (lhs.getMediaItemIdentifier() == null || rhs.getMediaItemIdentifier() == null) {
            // Without identifiers on both items, fall back to comparing streaming urls
            if (lhs.getSource() != null && rhs.getSource() != null) {
                return lhs.getSource().getStreamingUrl() != null &&
                        lhs.getSource().getStreamingUrl().equals(rhs.getSource().getStreamingUrl());
            }
            // neither the carmot id's or the streaming urls were sufficient
            return false;
        } else {
            // Both identifiers exist here; a null id on the left side never matches.
            return lhs.getMediaItemIdentifier().getId() != null &&
                    lhs.getMediaItemIdentifier().getId().equals(rhs.getMediaItemIdentifier().getId());
        }

    }

    private SapiMediaItem makeVideoFromUrl(String url) {
        // Builds a bare SapiMediaItem whose only content is a source made from the URL after
        // SapiSource.getValidStreamingUrl.
        SapiMediaItem video = new SapiMediaItem();

        SapiSource source = SapiSource.builder().streamingUrl(SapiSource.getValidStreamingUrl(url)).build();
        video.setSource(source);
        return video;
    }

    public YVideoInstrumentationSession getActiveSession() {
        return mActiveSession;
    }

    public YVideoInstrumentationSession getVideoSession() {
        return mVideoSession;
    }

    public YVideoInstrumentationSession getAdSession() {
        return mAdSession;
    }

    public String getPlayerSessionId() {
        return mPlayerSessionId;
    }

    @Override
    public void setContentSession(YVideoInstrumentationSession videoSession) {
        // Replaces the content session without touching mActiveSession; 3 or more watched seconds
        // marks the viewed beacon as sent, as in onStartOrResumeVideoSession.
        mVideoSession = videoSession;

        if (mVideoSession.getDurationWatched() >= 3) {
            mStreamViewHasBeenLogged = true;
        }
    }

    @Override
    public void setAdSession(YVideoInstrumentationSession adSession) {
        mAdSession = adSession;
    }

    public String getVideoSessionId() {
        return mVideoSessionId;
    }

    /****************************************
     * Logging methods                      *
     ****************************************/

    @VisibleForTesting
    long getPlayCalled() {
        return mPlayCalled;
    }

    @Override
    public void onInitializing() {
        // While the session is not active, its trackers are reset and the load start is stamped;
        // onPrepared later adds the time since then to the total load time.
        if (!mActiveSession.sessionIsActive()) {
            mActiveSession.resetTrackers();
            mActiveSession.setLoadTimeStart(mTimeUtil.elapsedRealtime());
        }
    }

    @Override
    public void onPrepared() {
        if (!mActiveSession.sessionIsActive()) {
            // For example, a load that started at 1000 and was prepared at 1600 adds 600 ms;
            // nothing is added once playback is active.
            mActiveSession.addToTotalLoadTime(mTimeUtil.elapsedRealtime() - mActiveSession.getLoadTimeStart());
        }
    }

    @Override
    public void onPlaying() {
        // Sends the player-init beacon once per video, then runs setupPlaying and marks the player
        // inited. Because mPlayerInited is still false during the first setupPlaying, the resume
        // check there does not hold back the video-started beacon.
        if (!mPlayerInited) {
            if (!mActiveSession.sessionIsActive()) {
                // The init beacon and the next beacon share parameters. getDefaultParams hands
                // back mPrecreatedParamBuilder and clears it, so a builder made from it with
                // ParamBuilder.newInstance is stored again for the following call.
                mPrecreatedParamBuilder = getDefaultParams();
                SnoopyManager.ParamBuilder copy = SnoopyManager.ParamBuilder.newInstance(mPrecreatedParamBuilder);
                logVideoPlayerInit();
                mPrecreatedParamBuilder = copy;
            } else {
                logVideoPlayerInit();
            }
        }

        setupPlaying(true);

        mPlayerInited = true;
    }

    /**
     * Set when a playback error is reported and cleared at the end of setupPlaying. It stops the
     * error handlers from logging the same progress segment twice and makes setupPlaying report
     * the recovery.
     */
    private boolean mIsError;

    private void setupPlaying(boolean reportStart) {
        // After an error, reports recovery as subcategory "902", closes any open stall, and sends
        // the progress beacon plus a stall beacon when the stall time is positive.
        if (mIsError) {
            logGeneralPlaybackError("902", "recovered");

            long currentTimeMs = mTimeUtil.elapsedRealtime();

            // A stall left open since the error is closed at the current time; for example, a
            // start at 8000 and a current time of 9500 give 1500 ms.
            if (mActiveSession.getSingleStallTimeStart() > 0) { // complete any ongoing stall
                mActiveSession.onStallComplete(currentTimeMs - mActiveSession.getSingleStallTimeStart());
                mActiveSession.setSingleStallTimeStart(0L);
            }

            logVideoProgress();
            // Moving the last tracked progress up to the current watched seconds makes the next
            // beacon's delta count from this point.
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());

            if (mActiveSession.getSingleStallTime() > 0) {
                mSnoopyManager.logVideoStalled(getDefaultParams(), mCurrentPlaytimeMs / 1000,
                        mActiveSession.getSingleStallTime(), mActiveSession.getDurationWatched());
            }
        }

        logNetworkInfo();

        // Only a session that is not active yet, with reportStart true, is marked started and may
        // send the video-started beacon.
        if (!mActiveSession.sessionIsActive() && reportStart) {
            mActiveSession.onPlaybackStarted(mTimeUtil.elapsedRealtime());

            // Resuming past the first second of a video whose player is already inited does not
            // count as a start. For example, a playhead of 45000 ms with the player inited skips
            // the beacon, while a playhead of 0 sends it; ads never send it.
            boolean shouldLog = (mCurrentPlaytimeMs / 1000 > 0) && mPlayerInited;
            if (!shouldLog && !isPlayingAd()) {
                // Pending VRM ad events are flushed before the start beacon, as in
                // logVideoProgress.
                if (mVideoSession != null &&
                        mVideoSession.getMediaItem() != null &&
                        mVideoSession.getMediaItem().getAdsDelegate() != null &&
                        mVideoSession.getMediaItem() instanceof SapiMediaItem &&
                        mVideoSession.getMediaItem().getAdsDelegate() instanceof VrmAdsDelegate) {
                    VrmAdsDelegate vrmAdsDelegate = (VrmAdsDelegate) mVideoSession.getMediaItem().getAdsDelegate();
                    if (vrmAdsDelegate.eventLogger != null) {
                        vrmAdsDelegate.eventLogger.logPendingEvents();
                    }
                }
                // The beacon carries the latencies from the resolve helpers, the window state as
                // text, whether playback began at 0, and the manifest latency.
                mSnoopyManager.logVideoStarted(getDefaultParams(), mPlayerConstructionMs,
                        mActiveSession.getTotalLoadTime(), resolveUuidFetchTime(),
                        resolveRendererCreationTime(),
                        resolveAutoPlayLatency(), resolveUserClickLatency(),
                        mWindowState.toString(), mActiveSession.getDurationWatched(),
                        mCurrentPlaytimeMs == 0, mHasHlsPre ? 1 : 0,
                        getLightrayMetrics(), getLightrayError(), mManifestLatency);
            }
        }

        mIsError = false;
    }


    @Override
    public void onPaused() {
        // Sends a progress beacon and network info only once at least one second has been watched,
        // and moves the progress mark so the next delta starts here.
        if (mActiveSession != null && mActiveSession.getDurationWatched() > 0) {
            logVideoProgress();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());

            logNetworkInfo();
        }
    }

    @Override
    public void onPlayComplete() {
        // The completed beacon goes out only while playback is active, but mPlaybackComplete is
        // set in every case.
        if (mActiveSession.sessionIsActive()) {
            onVideoEnded(true);
        }
        mPlaybackComplete = true;
    }

    @Override
    public void onPlayIncomplete() {

    }

    @Override
    public void onPlayInterrupted() {
        // Marks playback as over without sending an end beacon, so onSeekComplete ignores a seek
        // to 0 that follows.
        mPlaybackComplete = true;
    }

    @Override
    public void onSizeAvailable(long height, long width) {
        // Passes the size on to LoggingObject for the ads module.
        LoggingObject.setSize(height, width);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String code, String message) {
        // we don't want logVideoProgress called twice for the same segment
        if (!mIsError) {
            logVideoProgress();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
            logNetworkInfo();

            mIsError = true;
        }
        logGeneralPlaybackError(code, message);
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String code, String message) {
        // we don't want logVideoProgress called twice for the same segment
        if (!mIsError) {
            logVideoProgress();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
            logNetworkInfo();
            mIsError = true;
        }

        logGeneralPlaybackError("30", EXOPLAYER_2_TIMEOUT_MESSAGE);
    }

    @Override
    public void onFatalErrorRetry() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void onPlayRequest() {

    }

    @Override
    public void onFrame() {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onSelectedTrackUpdated(SelectionState selectionState) {

    }

    @Override
    public void onStall() {

    }

    @Override
    public void onStallTimedOut(long first, long second, long third) {

    }

    private void logVideoPlayerInit() {
        // Player-init beacon with the renderer creation time; sent for content only.
        if (!isPlayingAd()) {
            mSnoopyManager.logVideoPlayerInit(getDefaultParams(), resolveRendererCreationTime());
        }
    }

    public void logVideoApiCall(String route, long latency, int statusCode, String message,
                                String responseBody) {
        // Reports a video API call to SnoopyManager unless an ad is playing.
        if (!isPlayingAd()) {
            mSnoopyManager.logVideoApiRequest(getDefaultParams(), route, latency, statusCode, message,
                    responseBody);
        }
    }

    @Override
    public void onWindowStateChanged(YVideoPlayer.WindowState windowState) {
        // Full-screen and windowed changes are logged for content with the playhead in seconds;
        // any other state is only stored. The stored state is sent as text in the video-started
        // beacon.
        if (!isPlayingAd()) {
            if (windowState.equals(YVideoPlayer.WindowState.FULLSCREEN)) {
                mSnoopyManager.logDisplayModeFull(this, mCurrentPlaytimeMs / 1000);
            } else if (windowState.equals(YVideoPlayer.WindowState.WINDOWED)) {
                mSnoopyManager.logDisplayModeWindowed(this, mCurrentPlaytimeMs / 1000);
            }
        }

        mWindowState = windowState;
    }

    @Override
    public void onWindowStateChanging(YVideoPlayer.WindowState windowState) {
        // placeholder to satisfy interface
    }

    @Override
    public void onPlayTimeChanged(long curPlayTime, long maxPlayTime) {
        // Turns playhead updates into whole watched seconds and fires time-based beacons; ads
        // return at once. While the session is active, the first call only records a starting
        // point, and calls that add less than a second return early, leaving mCurrentPlaytimeMs
        // and mMaxPlayTime unchanged.
        if (isPlayingAd()) {
            return;
        }

        if (mActiveSession.sessionIsActive()) {
            // Periodically send playback analytics.

            if (mLastPlayTime == -1) {
                mLastPlayTime = curPlayTime;
                return;
            }

            // progress time is added to the residual, then residual reclaims its
            // position to max 1000 milliseconds
            long progress = curPlayTime - mLastPlayTime + mResidualPlayTime;
            // For example, last 5000, current 5800 and residual 300 give a progress of 1100, which
            // counts one second; last becomes 5800 and the residual 100. With a current of 5400
            // instead, the progress is 700, the call returns, and last stays at 5000 so the next
            // call measures from there.
            if (progress < 1000) {
                // A backward jump, such as a seek from 5000 to 2000, gives a negative progress;
                // the start point moves to 2000 and the residual is kept.
                if (progress < 0) { // playhead moved backwards, restart counting from here
                    mLastPlayTime = curPlayTime;
                }
                return;
            }

            mActiveSession.incrementDurationWatched();
            mLastPlayTime = curPlayTime;
            // Only one second is counted per call and the rest carries over as residual, so a 2500
            // ms jump counts one second now and keeps 1500 for the next call.
            mResidualPlayTime = progress - 1000;
        }

        // update video progress if it needs to be
        if (mActiveSession.getDurationWatched() == getProgressInterval()) {
            logVideoProgress();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
        }

        // update network info if it needs to be
        if (isNetworkInfoInterval()) {
            logNetworkInfo();
        }

        // The viewed beacon goes out once per video, after three watched seconds.
        if (!mStreamViewHasBeenLogged && mActiveSession.getDurationWatched() >= 3) {
            // prevent duplicated log calls
            mStreamViewHasBeenLogged = true;
            logVideoViewed();
            // update mLastVideoProgress so we will send beacon at next interval
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
        }

        mCurrentPlaytimeMs = curPlayTime;
        mMaxPlayTime = maxPlayTime;
    }

    private boolean isNetworkInfoInterval() {
        // True at 15, 30, 45 seconds and so on; false at 0, because 0 % 15 is also 0.
        return mActiveSession.getDurationWatched() > 0 && mActiveSession.getDurationWatched() % 15 == 0;
    }

    long getProgressInterval() {
        // Returns the next progress mark at or above the watched seconds: 10 up to 10 seconds,
        // then the multiple of 30 at or above that value. For example, 5 gives 10, 11 gives 30, 30
        // gives 30 and 45 gives 60.
        if (mActiveSession.getDurationWatched() <= VIDEO_PROGRESS_FIRST_BEACON) {
            return VIDEO_PROGRESS_FIRST_BEACON;
        }

        if (mActiveSession.getDurationWatched() % VIDEO_PROGRESS_STANDARD_BEACON == 0) {
            return (mActiveSession.getDurationWatched() / VIDEO_PROGRESS_STANDARD_BEACON) * VIDEO_PROGRESS_STANDARD_BEACON;
        } else {
            return ((mActiveSession.getDurationWatched() / VIDEO_PROGRESS_STANDARD_BEACON) + 1) * VIDEO_PROGRESS_STANDARD_BEACON;
        }
    }

    /**
     * Logs bitrate changes while the session is active.
     */
    @Override
    public void onBitRateChanged(long before, long now) {
        // Sent only while playback is active, with both bitrates divided by 1000, so 2500000
        // becomes 2500.
        if (mActiveSession.sessionIsActive()) {
            mSnoopyManager.logBitRateChanged(getDefaultParams(), before / 1000, now / 1000,
                    mCurrentPlaytimeMs / 1000, mActiveSession.getDurationWatched());
        }
    }

    @Override
    public void onBitRateSample(long indicatedBitrate, long observedBitrate, int historySize, long maxPrefDir) {
        // Keeps the latest indicated, observed and maximum bitrates, divided by 1000, as defaults
        // for later beacons, and records the sample in the HLS segment container that the next
        // progress beacon sends.
        mDefaultParametersMap.put(Params.OBSERVED_BITRATE, observedBitrate / 1000);
        mDefaultParametersMap.put(Params.INDICATED_BITRATE, indicatedBitrate / 1000);
        mDefaultParametersMap.put(Params.MAX_ALLOWED_BITRATE, maxPrefDir / 1000);

        getHLSSegmentContainer().onSegmentDownloaded(indicatedBitrate, observedBitrate, historySize, maxPrefDir);
    }

    public void onAtlasMarkers(String markers) {
        mAtlasMarkers = markers;
    }

    @Override
    public void onVolumeChange(int newVolume) {
        // Sends the old and new volume as fractions of the maximum, formatted by DF. For example,
        // a current volume of 7, a new volume of 15 and a maximum of 15 send "0.5" and "1".
        int currentVolume = mAudioManager.getMusicStreamVolume();
        int maxVolume = mAudioManager.getMaxSystemVolume();


        /**
         * Formatting to 1 decimal point, as a fraction of the maximum volume.
         */
        String oldVolumeString = "";
        String newVolumeString = "";

        // A zero or negative maximum leaves both strings empty instead of dividing by it.
        if (maxVolume > 0) {
            oldVolumeString = DF.format(currentVolume / (double) maxVolume);
            newVolumeString = DF.format(newVolume / (double) maxVolume);
        }

        mSnoopyManager.logVolumeChange(getDefaultParams(), oldVolumeString, newVolumeString, mCurrentPlaytimeMs / 1000);

    }

    @Override
    public void logVolumeToggleTapped(boolean active) {
        // Logs the tap and passes the muted state on to LoggingObject.
        mSnoopyManager.logVolumeTap(getDefaultParams(), active, mCurrentPlaytimeMs / 1000);

        // Set muted state of the ads module
        LoggingObject.setMuted(active);
    }

    /**
     * makes a @see Snoopy call to log when play pause is tapped
     *
     * @param isPlayClicked: boolean to indicate if the play button was clicked or pause button
     */
    @Override
    public void logPlayPauseTap(boolean isPlayClicked) {
        // The watched duration is sent as 0 when no session has started.
        mSnoopyManager.logPlayPauseTap(getDefaultParams(), isPlayClicked ? "play" : "pause",
                mCurrentPlaytimeMs / 1000, mActiveSession == null ? 0 : mActiveSession.getDurationWatched());
    }

    /**
     * Marks the start of a seek on the active session
     */
    @Override
    public void onSeekStart(long curPlayTime, long maxPlayTime) {
        // Starts the seek at the last known playhead rather than at curPlayTime, and clears
        // mRenderedFirstFrame so buffering before the next frame is not counted as a stall.
        if (mActiveSession != null && mActiveSession.sessionIsActive()) {
            mActiveSession.onSeekStart(mCurrentPlaytimeMs);
            mRenderedFirstFrame = false;
        }
    }

    /**
     * We do not have a scrub complete event. For this reason we use seek
     * to find out when the scrub has completed. In the case that scrub has
     * ended, and it has started, we end scrubbing.
     */
    @Override
    public void onSeekComplete(long curPlayTime) {

        // A scrub beacon needs both seek completion and buffer completion; whichever arrives
        // second sends it, and the first one only sets its flag on the session.
        if (mActiveSession != null && mActiveSession.sessionIsActive()) {
            // A seek to 0 after playback has finished is skipped, and the playhead is left as it
            // was.
            if (curPlayTime == 0 && mPlaybackComplete) {
                return;
            }

            // guard against handling the same seek event twice
            if (!mActiveSession.isSeekInProgress()) {
                return;
            }
            mActiveSession.setSeekInProgress(false);
            mActiveSession.setScrubEnd(curPlayTime);
            if (mActiveSession.getBufferCompleteWasCalled()) {
                logPlaybackScrub();
            } else {
                mActiveSession.setSeekCompleteWasCalled(true);
            }
        }

        mCurrentPlaytimeMs = curPlayTime;
    }

    public void onScrubStart() {
        if (mActiveSession != null && mActiveSession.sessionIsActive()) {
            // A scrub still pending from an earlier, already completed seek is sent before the new
            // one starts, so each scrub gets its own beacon.
            if (mActiveSession.isScrubEventPending() && !mActiveSession.isSeekInProgress()) { // Send any full scrub beacon before seek within scrubbing
                logPlaybackScrub();
            }
            mActiveSession.onSeekStart(mCurrentPlaytimeMs);
            mRenderedFirstFrame = false;
        }
    }

    /**
     * Buffer start and buffer complete are the last pieces of the recalculation
     * that get sent when doing scrubbing analytics
     */
    @Override
    public void onBufferStart() {
        // Buffering counts only once playback has begun or a scrub is pending, and only after a
        // frame has been rendered. The start time goes to the scrub when one is pending; otherwise
        // it opens a stall.
        if (mActiveSession.sessionIsActive() && (mHasPlaybackBegun || mActiveSession.isScrubEventPending())) {
            if (mRenderedFirstFrame) {
                mActiveSession.setBufferInProgress(true);

                long stallTimeStart = mTimeUtil.elapsedRealtime();

                if (mActiveSession.isScrubEventPending()) {
                    mActiveSession.setScrubBufferStart(stallTimeStart);
                } else {
                    mActiveSession.setSingleStallTimeStart(stallTimeStart);
                }

                getHLSSegmentContainer().onBufferStart();
            }
        }
    }

    /**
     * Completes either a pending scrub's buffering or a stall.
     */
    @Override
    public void onBufferComplete() {
        // Returns unless a matching onBufferStart marked buffering as in progress.
        if (mActiveSession.sessionIsActive() && (mHasPlaybackBegun || mActiveSession.isScrubEventPending())) {
            if (!mActiveSession.isBufferInProgress()) {
                return;
            }
            mActiveSession.setBufferInProgress(false);

            long stallTimeEnd = mTimeUtil.elapsedRealtime();


            if (mActiveSession.isScrubEventPending()) { // need to set the scrub buffer time here

                // For example, a scrub buffer that started at 12000 and ended at 12400 gives 400
                // ms.
                mActiveSession.setScrubBufferTime(stallTimeEnd - mActiveSession.getScrubBufferStart());

                if (mActiveSession.getSeekCompleteWasCalled()) {
                    // If scrub ends and buffer has ended we can log.
                    logPlaybackScrub();
                } else {
                    mActiveSession.setBufferCompleteWasCalled(true);
                }
            } else {
                // The stall length is the current time minus the stall start; the start is then
                // set to 0, which setupPlaying reads as no open stall.
                mActiveSession.onStallComplete(stallTimeEnd - mActiveSession.getSingleStallTimeStart());
                mActiveSession.setSingleStallTimeStart(0L);

                // log stalls longer than 50ms
                if (mActiveSession.getSingleStallTime() > 50) {
                    mSnoopyManager.logVideoStalled(getDefaultParams(), mCurrentPlaytimeMs / 1000,
                            mActiveSession.getSingleStallTime(),
                            mActiveSession.getDurationWatched());
                }
            }

            // Told only when a counted buffer ends, matching the onBufferStart call.
            getHLSSegmentContainer().onBufferComplete();
        }
    }

    @Override
    public void onVideoEnded(boolean isComplete) {
        // While playback is active, sends the completed or incomplete beacon with load and stall
        // totals, watched percentage, watched seconds and the seconds since the last progress
        // mark. It then ends playback on the session, sends any pending scrub, and resets the
        // trackers and scrub fields.
        if (mActiveSession.sessionIsActive()) {
            if (isComplete) {
                mSnoopyManager.logVideoCompleted(getDefaultParams(), (int) mActiveSession.getTotalLoadTime(),
                    (int) mActiveSession.getTotalStallTime(), getWatchedPercentage(), mActiveSession.getDurationWatched(),
                    mActiveSession.getDurationWatched() - mActiveSession.getLastTrackedVideoProgress());
            } else {
                mSnoopyManager.logVideoIncomplete(getDefaultParams(), (int) mActiveSession.getTotalLoadTime(),
                    (int) mActiveSession.getTotalStallTime(), getWatchedPercentage(), mActiveSession.getDurationWatched(),
                    mActiveSession.getDurationWatched() - mActiveSession.getLastTrackedVideoProgress());
            }

            mActiveSession.onPlaybackEnded();

            if (mActiveSession.isScrubEventPending()) { // finish any ongoing scrub
                logPlaybackScrub();
            }

            mActiveSession.resetTrackers();
            mActiveSession.resetScrubFields();
        }
    }

    void logVideoProgress() {
        // Flush ad events still pending on the VRM ads delegate
        if (mVideoSession != null &&
                mVideoSession.getMediaItem() != null &&
                mVideoSession.getMediaItem().getAdsDelegate() != null &&
                mVideoSession.getMediaItem() instanceof SapiMediaItem &&
                mVideoSession.getMediaItem().getAdsDelegate() instanceof VrmAdsDelegate) {
            final VrmAdsDelegate vrmAdsDelegate = (VrmAdsDelegate) mVideoSession.getMediaItem().getAdsDelegate();
            if (vrmAdsDelegate.eventLogger != null) {
                vrmAdsDelegate.eventLogger.logPendingEvents();
            }
        }

        if (!isPlayingAd()) {
            // The delta is the watched seconds minus the last mark; for example, 40 watched with
            // the last mark at 30 sends 10. Callers move the mark afterwards.
            mSnoopyManager.logVideoProgress(getDefaultParams(),
                    mActiveSession.getDurationWatched(),
                    mSegmentContainer != null ? mSegmentContainer.toJSON().toString() : null,
                    mActiveSession.getDurationWatched() - mActiveSession.getLastTrackedVideoProgress(),
                    getLightrayMetrics(),
                    mCurrentPlaytimeMs / 1000);
        }

        // A new container is started in every case, so the next beacon covers only segments
        // downloaded after this one.
        mSegmentContainer = new HLSSegmentContainer();
    }

    void logNetworkInfo() {
        // Sends the network calls collected since the last beacon, as JSON or an empty string, and
        // starts a new container; does nothing while network call instrumentation is off.
        if (isNetworkCallInstrumentationEnabled()) {
            mSnoopyManager.logNetworkInfo(getDefaultParams(),
                    mNetworkCallInfoContainer != null && mNetworkCallInfoContainer.toJSON() != null ?
                            mNetworkCallInfoContainer.toJSON().toString() : "");

            mNetworkCallInfoContainer = new NetworkCallInfoContainer();
        }
    }

    void logVideoViewed() {
        // Viewed beacon with the watched seconds and the delta since the last progress mark.
        mSnoopyManager.logVideoViewed(getDefaultParams(), mActiveSession.getDurationWatched(),
                mActiveSession.getDurationWatched() - mActiveSession.getLastTrackedVideoProgress());
    }

    void logPlaybackScrub() {
        // Sends the buffer time and the scrub begin and end positions cast to int, then clears the
        // scrub fields so no scrub is pending afterwards.
        mSnoopyManager.logPlaybackScrub(getDefaultParams(),
                (int) mActiveSession.getScrubBufferTime(),
                (int) mActiveSession.getScrubBegin(),
                (int) mActiveSession.getScrubEnd(),
                mActiveSession.getDurationWatched());

        mActiveSession.resetScrubFields();
    }

    @Override
    public void onCaptionsToggle(boolean enabled) {
        mSnoopyManager.logCaptionsToggle(getDefaultParams(), enabled, mCurrentPlaytimeMs / 1000);
    }

    @Override
    public void logChromeToggle(boolean enabled) {
        mSnoopyManager.logChromeToggle(getDefaultParams(), enabled, mCurrentPlaytimeMs / 1000);
    }

    @Override
    public void logAdClick(String clickUrl) {
        // Tells whichever ads delegate the content item carries about the click, the VRM ad
        // session here or the SAPI ad object below, and sends the click beacon with the playhead
        // in seconds.
        if (mVideoSession != null && mVideoSession.getMediaItem() instanceof SapiMediaItem &&
                mVideoSession.getMediaItem().getAdsDelegate() instanceof VrmAdsDelegate) {

            VrmAdsDelegate vrmAdsDelegate = (VrmAdsDelegate) mVideoSession.getMediaItem().getAdsDelegate();
            if (vrmAdsDelegate.adSession != null) {
                vrmAdsDelegate.adSession.onAdClicked();
            }
        }
        mSnoopyManager.logAdClick(this, mCurrentPlaytimeMs / 1000);

        Object expName = null;
        Object mrm = null;
        Object plid = null;
        Object lms = null;
        if (mDefaultParametersMap.get(Params.EXPERIENCE_NAME) != null) {
            expName = mDefaultParametersMap.get(Params.EXPERIENCE_NAME);
        }

        if (mDefaultParametersMap.get(Params.EXPERIENCE_MODE) != null) {
            mrm = mDefaultParametersMap.get(Params.EXPERIENCE_MODE);
        }

        if (mDefaultParametersMap.get(Params.EXPERIENCE_TYPE) != null) {
            plid = mDefaultParametersMap.get(Params.EXPERIENCE_TYPE);
        }

        if (mDefaultParametersMap.get(Params.LMS_ID) != null) {
            lms = mDefaultParametersMap.get(Params.LMS_ID);
        }

        if (mVideoSession != null && mVideoSession.getMediaItem() instanceof SapiMediaItem &&
                mVideoSession.getMediaItem().getAdsDelegate() instanceof SapiAdsDelegate) {

            SapiAdsDelegate sapiAdsDelegate = (SapiAdsDelegate) mVideoSession.getMediaItem().getAdsDelegate();
            if (sapiAdsDelegate.adObject != null) {
                sapiAdsDelegate.adObject.notifyAdUrlClicked();
            }
        }
    }

    public void logPlaylistScroll() {
        mSnoopyManager.logPlaylistScroll(this);
    }

    @Override
    public void logGeneralPlaybackError(String subCategoryCode, String errorMessage) {
        // Maps a subcategory code to an error code built by ErrorCodeUtils and a level of error,
        // warning or info. For example, "902", sent by setupPlaying on recovery, becomes a warning
        // with the parts "P", "P", "0". Unknown codes go only to Log.wtf, and nothing is sent.
        switch (subCategoryCode) {
            case "10":
                logError(ErrorCodeUtils.createErrorCode("C", "S", "0", subCategoryCode), errorMessage);
                break;

            case "11":
            case "12":
            case "13":
            case "30":
                logWarn(ErrorCodeUtils.createErrorCode("C", "S", "0", subCategoryCode), errorMessage);
                break;

            case "24":
            case "6":
            case "25":
                logError(ErrorCodeUtils.createErrorCode("P", "P", "0", subCategoryCode), errorMessage);
                break;

            case "200":
            case "201":
            case "202":
            case "212":
            case "208":
            case "203":
            case "214":
            case "204":
            case "205":
            case "206":
            case "300":
            case "301":
            case "302":
            case "400":
            case "401":
            case "402":
            case "403":
            case "404":
            case "405":
            case "406":
            case "500":
            case "501":
            case "502":
            case "503":
            case "504":
            case "550":
                // Every code in this group is logged at info level with the same three leading
                // parts.
                logInfo(ErrorCodeUtils.createErrorCode("S", "S", "501", subCategoryCode), errorMessage);
                break;

            case "15":
            case "1":
            case "18":
            case "19":
            case "20":
            case "21":
            case "22":
            case "23":
            case "31":
            case "8":
            case "32":
            case "33":
            case "50":
            case "902":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subCategoryCode), errorMessage);
                break;

            case "17":
                logError(ErrorCodeUtils.createErrorCode("P", "S", "7", subCategoryCode), errorMessage);
                break;

            case "34":
                logError(ErrorCodeUtils.createErrorCode("P", "P", "7", subCategoryCode), errorMessage);
                break;

            default:
                // This Error should not be occurring. Don't log it to the server.
                Log.wtf(TAG, "Unknown Subcategory: " + subCategoryCode, new IllegalArgumentException());
                return;
        }
    }

    private void logError(String errorCode, String errorMessage) {
        // Error beacon with the watched seconds (-1 without a session) and the playhead in
        // seconds.
        long duration = mActiveSession != null ? mActiveSession.getDurationWatched() : -1;
        mSnoopyManager.logError(getDefaultParams(), errorCode, errorMessage, duration,
                mCurrentPlaytimeMs / 1000, "exoplayer2");
    }

    private void logWarn(String errorCode, String errorMessage) {
        mSnoopyManager.logWarn(getDefaultParams(), errorCode, errorMessage);
    }

    private void logInfo(String errorCode, String errorMessage) {
        mSnoopyManager.logInfo(getDefaultParams(), errorCode, errorMessage);
    }

    @Override
    public void isClosedCaptionAvailable(boolean hasCC) {
        // Stored for getDefaultParams, which sends it with content beacons.
        mDefaultParametersMap.put(Params.CLOSED_CAPTION_AVAILABLE, hasCC);
    }

    @Override
    public void isClosedCaptionEnabled(boolean ccIsON) {
        // Stored for getDefaultParams, which sends it with every newly built parameter set.
        mDefaultParametersMap.put(Params.CLOSED_CAPTION_SETTING, ccIsON);
    }

    @Override
    public void setInstrumentationExtras(Map<String, Object> extras) {
        // Stored as given and added to the parameters whenever an active session exists.
        mInstrumentationExtras = extras;
    }

    @Override
    public void logAudioStreamChanged(String oldCode, String newCode) {
        mSnoopyManager.logAudioStreamChanged(this, mCurrentPlaytimeMs / 1000, oldCode, newCode);

    }

    @Override
    public void logCastConnectionStateChanged(boolean currentlyConnected, long playTime) {
        mSnoopyManager.logCastConnectionStateChanged(this, currentlyConnected, playTime);
    }

    @Override
    public void logCastError(String code, String message, long curPlayhead, long videoDuration) {
        mSnoopyManager.logError(getDefaultParams(), code, message, curPlayhead, videoDuration, "exoplayer2");
    }

    /**
     * Logs a deep link error; only subcategory "0" is known.
     */

    @Override
    public void logDeepLinkError(String subCategoryCode, String errorMessage) {
        switch (subCategoryCode) {
            case "0":
                logInfo(ErrorCodeUtils.createErrorCode("P", "P", "5", subCategoryCode), errorMessage);
                break;
            default:
                // This Error should not be occurring. Don't log it to the server.
                Log.wtf(TAG, "Unknown Subcategory: " + subCategoryCode, new IllegalArgumentException());
        }
    }

    private int getWatchedPercentage() {
        // Computed by TimeUtil from the watched seconds and the last reported video length.
        return TimeUtil.getCurrentWatchedPercentage(mActiveSession.getDurationWatched(), mMaxPlayTime);
    }

    /**
     * Private helper method to return the uuid fetch time, or -1 if unknown
     */
    private long resolveUuidFetchTime() {
        // For example, a request at 1000 and metadata at 1250 give 250; the result is -1 while the
        // metadata has not come back or arrived before the request time.
        if ((mVideoRequestStartMs >= 0) && (mUuidMetadataAvailableMs >= 0)
                && (mUuidMetadataAvailableMs >= mVideoRequestStartMs)) {
            return mUuidMetadataAvailableMs - mVideoRequestStartMs;
        }
        return -1L;
    }

    boolean wasUserClicked() {
        return mPlayWasUserRequested;
    }

    /**
     * Returns the autoplay latency or -1 if autoplay wasn't used
     */
    long resolveAutoPlayLatency() {
        if (!wasUserClicked()) {
            // For example, play called at 5000 and playback started at 5300 give 300 ms.
            return mActiveSession.getPlaybackStarted() - mPlayCalled;
        }
        return -1;
    }

    /**
     * Returns the user click latency or -1 if user didn't click
     */
    long resolveUserClickLatency() {
        if (wasUserClicked()) {
            return mActiveSession.getPlaybackStarted() - mPlayCalled;
        }
        return -1;
    }

    /**
     * Returns the view preparation time, plus the UUID metadata fetch latency while the
     * player is not yet initialized, or -1 if unknown.
     */
    private long resolveRendererCreationTime() {
        long viewPreparationTime = mActiveSession.getViewPreparationTime();

        if (viewPreparationTime >= 0) {
            // Before the player is inited, the metadata fetch time is added; 120 ms of preparation
            // and a 250 ms fetch give 370.
            return mPlayerInited ? viewPreparationTime : viewPreparationTime + resolveUuidFetchTime();
        }
        return -1L;
    }

    /**
     * Helper method to get some frequently used params across different logging calls
     * Add more params if you need here
     *
     * @return A ParamBuilder object with the common params added to it
     */
    @Override
    public SnoopyManager.ParamBuilder getDefaultParams() {
        // A builder left in mPrecreatedParamBuilder is returned once and then cleared. Otherwise
        // the base fields are always set; bitrate, length, stream type, CDN, player size, sound
        // and extras are added only with an active session, and media fields only when its item
        // has a source.
        if (mPrecreatedParamBuilder != null) {
            SnoopyManager.ParamBuilder result = mPrecreatedParamBuilder;
            mPrecreatedParamBuilder = null;
            return result;
        }

        SnoopyManager.ParamBuilder paramBuilder = SnoopyManager.ParamBuilder.newInstance();

        paramBuilder.withParam(Params.EVENT_TAG_KEY, "V")
                .withParam(Params.PLAYER_VERSION, "7.28.2")
                .withParam(Params.PLAYER_SESSION, mPlayerSessionId)
                .withParam(Params.VIDEO_SESSION, mVideoSessionId)
                .withParam(Params.PLAYER_TYPE, "vsdk-android")
                .withParam(Params.PLAYER_RENDERER_TYPE, "exoplayer2")
                .withParam(Params.PLAYER_LOCATION, "app")
                .withParam(Params.RANDOM, M_RANDOM.nextInt(Integer.MAX_VALUE))
                .withParam(Params.SITE, getSite())
                .withParam(Params.AUTOPLAY, mDefaultParametersMap.get(Params.AUTOPLAY))
                .withParam(Params.EXPERIENCE_MODE, mDefaultParametersMap.get(Params.EXPERIENCE_MODE))
                .withParam(Params.EXPERIENCE_NAME, mDefaultParametersMap.get(Params.EXPERIENCE_NAME))
                .withParam(Params.EXPERIENCE_TYPE, mDefaultParametersMap.get(Params.EXPERIENCE_TYPE))
                .withParam(Params.CONTINUOUS_PLAY_COUNT, mDefaultParametersMap.get(Params.CONTINUOUS_PLAY_COUNT))
                .withParam(Params.CLOSED_CAPTION_SETTING, mDefaultParametersMap.get(Params.CLOSED_CAPTION_SETTING))
                .withParam(Params.VIDEO_ID, mDefaultParametersMap.get(Params.VIDEO_ID))
                .withParam(Params.ATLAS_MARKER, mAtlasMarkers)
                .withParam(Params.NET_CALL_INST_ENABLED, isNetworkCallInstrumentationEnabled())
                .withParam(Params.R_ID, mDefaultParametersMap.get(Params.R_ID))
                .withParam(Params.PA_ID, mDefaultParametersMap.get(Params.PA_ID));

        if (mActiveSession == null) {
            return paramBuilder;
        }

        Object value = mDefaultParametersMap.get(Params.SND);
        // The stored sound flag becomes "m" for true and "um" for false, and stays null when it
        // was never set.
        String strSND = value != null ? ((boolean) value ? "m" : "um") : null;

        paramBuilder.withParam(Params.OBSERVED_BITRATE, mDefaultParametersMap.get(Params.OBSERVED_BITRATE))
                .withParam(Params.INDICATED_BITRATE, mDefaultParametersMap.get(Params.INDICATED_BITRATE))
                .withParam(Params.MAX_ALLOWED_BITRATE, mDefaultParametersMap.get(Params.MAX_ALLOWED_BITRATE))
                .withParam(Params.VIDEO_LENGTH, mMaxPlayTime)
                .withParam(Params.STREAM_TYPE, mActiveSession.getMimeType())
                .withParam(Params.CDN, mDefaultParametersMap.get(Params.CDN))
                .withParam(Params.PSZ, mDefaultParametersMap.get(Params.PSZ))
                .withParam(Params.SND, strSND);

        if (mInstrumentationExtras != null) {
            paramBuilder.withExtraParams(mInstrumentationExtras);
        }

        MediaItem videoInfo = mActiveSession.getMediaItem();

        if (videoInfo != null && videoInfo.getSource() != null) {
            // The bucket follows the ads delegate type; an item with neither delegate gets no
            // bucket.
            if (videoInfo instanceof SapiMediaItem &&
                    videoInfo.getAdsDelegate() instanceof VrmAdsDelegate) {
                paramBuilder.withParam(Params.BCKT, "vrm");
            }

            if (videoInfo instanceof SapiMediaItem &&
                    videoInfo.getAdsDelegate() instanceof SapiAdsDelegate) {
                paramBuilder.withParam(Params.BCKT, "yvap");
            }

            // Ad beacons take type and id from the defaults map; content beacons below derive the
            // id and the metadata source from the item.
            if (mIsAd) {
                paramBuilder.withParam(Params.VIDEO_TYPE, mDefaultParametersMap.get(Params.VIDEO_TYPE))
                        .withParam(Params.META_SRC, "carmot")
                        .withParam(Params.VIDEO_ID, mDefaultParametersMap.get(Params.VIDEO_ID));
            } else {
                // An item whose identifier has an id reports that id; otherwise its streaming URL
                // is used as the video id.
                boolean isCarmotVideo = videoInfo.getMediaItemIdentifier() != null &&
                        videoInfo.getMediaItemIdentifier().getId() != null;
                String metaSrc = isCarmotVideo ? "carmot"
                        : "rawurl";

                paramBuilder.withParam(Params.VIDEO_TYPE, mDefaultParametersMap.get(Params.VIDEO_TYPE))
                        .withParam(Params.VIDEO_ID, isCarmotVideo ? videoInfo.getMediaItemIdentifier().getId() : videoInfo.getSource().getStreamingUrl())
                        .withParam(Params.PROVIDER_ID, videoInfo instanceof SapiMediaItem && videoInfo.getMetaData() != null ? ((SapiMediaItem) videoInfo).getMetaData().getProviderId() : null)
                        .withParam(Params.VIDEO_TITLE, videoInfo instanceof SapiMediaItem && videoInfo.getMetaData() != null ? ((SapiMediaItem) videoInfo).getMetaData().getTitle() : null)
                        .withParam(Params.DRM, videoInfo instanceof SapiMediaItem && ((SapiMediaItem) videoInfo).isDrmProtected() ? "1" : "0")
                        .withParam(Params.DRM_TYPE, videoInfo instanceof SapiMediaItem ? ((SapiMediaItem) videoInfo).getDrmType() : null)
                        .withParam(Params.MM_ACTIVITY_ID, videoInfo instanceof SapiMediaItem ? ((SapiMediaItem) videoInfo).getMmActivityId() : null)
                        .withParam(Params.META_SRC, metaSrc)
                        .withParam(Params.SPACE_ID, mSnoopyManager.getSpaceId())
                        .withParam(Params.LMS_ID, videoInfo instanceof SapiMediaItem ? ((SapiMediaItem) videoInfo).getLmsId() : null)
                        .withParam(Params.LBL, videoInfo instanceof SapiMediaItem && videoInfo.getMetaData() != null ? ((SapiMediaItem) videoInfo).getMetaData().getLabelList() : null)
                        .withParam(Params.PLAYLIST_ID, mDefaultParametersMap.get(Params.PLAYLIST_ID))
                        .withParam(Params.PLAYLIST_INTR, mDefaultParametersMap.get(Params.PLAYLIST_INTR))
                        .withParam(Params.RC_MODE, mDefaultParametersMap.get(Params.RC_MODE))
                        .withParam(Params.CLOSED_CAPTION_AVAILABLE, mDefaultParametersMap.get(Params.CLOSED_CAPTION_AVAILABLE));

                // Lightray status is added to content beacons only.
                addLightrayStatus(paramBuilder);
            }
        }

        return paramBuilder;
    }

    public String getRegion() {
        // Read from the SDK singleton's config on every call.
        return YVideoSdk.getInstance().getConfig().countryCode;
    }

    public String getSpaceId() {
        return YVideoSdk.getInstance().getConfig().spaceId;
    }

    public String getSite() {
        return YVideoSdk.getInstance().getConfig().appId;
    }

    public boolean isNetworkCallInstrumentationEnabled() {
        // Read on every call, so beacons and call collection follow the current feature config.
        return YVideoSdk.getInstance().getFeatureManager().config.isNetworkCallInstEnabled();
    }

    @Override
    public void onVideoInfoNotAvailable() {
        logWarn(ErrorCodeUtils.createErrorCode("C", "S", "0", "900"), "videoInfo was null");
    }

    @Override
    public void onPlaybackBegun() {
        mHasPlaybackBegun = true;
    }

    @Override
    public void onRenderedFirstFrame() {
        // Allows onBufferStart to count buffering as a stall or scrub buffer.
        mRenderedFirstFrame = true;
    }

    @Override
    public void onCachedPlaylistAvailable(boolean isCachedPlaylistAvailable) {
        mHasHlsPre = isCachedPlaylistAvailable;
    }

    @Override
    public void onAudioChanged(long timestampMs, float oldAudioVol, float newAudioVol) {
        // Stores true when the new volume is effectively zero (below 0.0001), which
        // getDefaultParams sends as "m".
        boolean changing = newAudioVol < 0.0001;

        mDefaultParametersMap.put(Params.SND, changing);
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
        mDefaultParametersMap.put(Params.PSZ, height + "x" + width);
    }

    @Override
    public void onLightRayEnabled(boolean lightRayInitialized) {
        mLightRayEnabled = lightRayInitialized;
    }

    @Override
    public void onLightRayError(String lightRayErrorMessage) {
        mLightRayError = lightRayErrorMessage;
    }

    @Override
    public void onUpdateDefaultParamsWithoutVideoInfo(Map<Params, Object> extras) {
        // Both update methods only merge extras into the defaults; no media item is involved.
        updateDefaultParams(extras);
    }

    public void onUpdateDefaultParamsWithMediaItem(Map<Params, Object> extras) {
        updateDefaultParams(extras);
    }

    @Override
    public void onContentChanged(int bandwidthSample, MediaItem videoInfo, BreakItem breakItem) {
        // A first argument of 1 marks ad content and any other value marks content; setupPlaying
        // then runs with reportStart true.
        mIsAd = false;
        // content type 1 is an ad
        if (bandwidthSample == 1) {
            mIsAd = true;
        }

        setupPlaying(true);
    }

    @Override
    public void onContentChanged(boolean justPlayed) {
        setupPlaying(justPlayed);
    }

    @Override
    public void onNetworkRequestCompleted(Uri url, long bytesLoaded, long mediaStartTimeMs) {
        // The first non-zero mediaStartTimeMs since the session started is kept as the manifest
        // latency; a 0 leaves it open for the next request.
        if (mManifestLatency == 0) {
            mManifestLatency = mediaStartTimeMs;
        }

        // Calls are collected only while network call instrumentation is on, matching
        // logNetworkInfo.
        if (isNetworkCallInstrumentationEnabled()) {
            getNetworkCallInfoContainer().onNetworkDownloadCompleted(url, bytesLoaded, mediaStartTimeMs);
        }
    }
    
    private void updateDefaultParams(Map<SnoopyManager.Params, Object> extras) {
        // Copies each entry with a non-null key and value into the defaults, overwriting earlier
        // values, and removes every entry from the caller's map. The map therefore ends empty and
        // must allow removal through its iterator; null-valued entries leave the earlier default
        // in place.
        if (extras != null && !extras.isEmpty()) {
            Iterator<Map.Entry<SnoopyManager.Params, Object>> iterator = extras.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<SnoopyManager.Params, Object> next = iterator.next();
                if (next.getKey() != null && next.getValue() != null) {
                    mDefaultParametersMap.put(next.getKey(), next.getValue());
                }
                iterator.remove();
            }
        }
    }

    @VisibleForTesting
    HLSSegmentContainer getHLSSegmentContainer() {
        return mSegmentContainer;
    }

    @Override
    public void onVideoApiCalled(SapiMediaItem videoInfo, String route, long latency, int statusCode, String message,
                                 String responseBody) {
        // Updates the content session's item with the API result, logs the call, and stamps the
        // metadata arrival time used by resolveUuidFetchTime.
        if (mVideoSession != null && videoInfo != null) {
            mVideoSession.setMediaItem(videoInfo);
        }

        logVideoApiCall(route, latency, statusCode, message, responseBody);
        onUuidFetchReturned();
    }

    @Override
    public void onVideoApiError(String errorCode, String errorMessage) {
        logGeneralPlaybackError(errorCode, errorMessage);
    }

    NetworkCallInfoContainer getNetworkCallInfoContainer() {
        return mNetworkCallInfoContainer;
    }

    private void addLightrayStatus(SnoopyManager.ParamBuilder snoopyParams) {
        // Adds the client and SDK versions and the enabled flag only when the object is a
        // LightraySdk.
        if (mLightraySdkObject != null && mLightraySdkObject instanceof LightraySdk) {
            LightraySdk lightraySdk = (LightraySdk) mLightraySdkObject;
            snoopyParams
                    .withParam(Params.LIGHTRAY_CLIENT_VERSION, lightraySdk.getClientVersion())
                    .withParam(Params.LIGHTRAY_SDK_VERSION, lightraySdk.getSdkVersion())
                    .withParam(Params.LIGHTRAY_AVAILABLE, mLightRayEnabled);
        }
    }

    private String getLightrayMetrics() {
        // Null when there is no Lightray object or while it is not enabled.
        if (mLightraySdkObject == null) {
            return null;
        }
        LightraySdk lightraySdk = (LightraySdk) mLightraySdkObject;

        return mLightRayEnabled ? lightraySdk.getMetrics() : null;
    }

    private String getLightrayError() {
        // Same gating as getLightrayMetrics, returning the last error message instead.
        if (mLightraySdkObject == null) {
            return null;
        }
        LightraySdk lightraySdk = (LightraySdk) mLightraySdkObject;

        return mLightRayEnabled ? mLightRayError : null;
    }

    /**
     * Formatter for volume fractions with no forced fraction digits and at most one, using English
     * symbols so the separator is always a dot; 0.4667 becomes "0.5" and 1.0 becomes "1".
     */
    static final DecimalFormat DF;

    static {
        DF = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        DF.setMaximumFractionDigits(1);
    }
}
