/*
 * Turns player playback callbacks into comScore and playback-tracker reports for the ad or video
 * currently playing. startingVideoPlayback must be called first for each item, because every
 * logger call uses the video info and ad flag it stores; before that, mVideoInfo is null and mIsAd
 * is false, so events are reported as content. Play, pause and completion log events with the
 * music-stream volume read from the audio manager, and play-time ticks report seconds watched for
 * content. The ad impression flag is set on the first ad tick and cleared when an ad completes, is
 * interrupted or hits a non-fatal error. Most other listener callbacks are empty.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.listeners.StallListener;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YPlaybackTracker;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;

public class AdsComscoreLogManager implements PlaybackListener, StallListener {
    private final YAudioManager mAudioManager;
    private final YAdsComscoreLogger mAdsComscoreLogger;
    private final YPlaybackTracker mPlaybackTracker;

    private boolean mHasFiredImpressionBeacon;    //Has an impression beacon fired yet for this impression?
    private boolean mIsAd; // Are we currently playing an ad, or a video?
    private YVideoInfo mVideoInfo;
    private long mCurrentPlayTimeMs;

    /**
     * Uses the shared YPlaybackTracker instance; the three-argument constructor lets a different
     * tracker be supplied.
     */
    public AdsComscoreLogManager(YAudioManager audioManager, YAdsComscoreLogger adsComscoreLogger) {
        this(audioManager, adsComscoreLogger, YPlaybackTracker.getInstance());
    }

    public AdsComscoreLogManager(YAudioManager audioManager,
                                 YAdsComscoreLogger adsComscoreLogger, YPlaybackTracker playbackTracker) {
        mAudioManager = audioManager;
        mAdsComscoreLogger = adsComscoreLogger;
        mPlaybackTracker = playbackTracker;
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onInitializing() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onPlaying() {

        // Only content, not ads, counts toward the tracker's watched report, and it is sent on
        // each onPlaying call.
        if (!mIsAd) {
            mAdsComscoreLogger.reportTrackerVideoWatched(mVideoInfo, mPlaybackTracker);
        }

        int volume = mAudioManager.getMusicStreamVolume();
        // The event code passed depends only on whether the item is an ad; the volume is read
        // fresh on every call.
        if (mIsAd) {
            mAdsComscoreLogger.logComScoreEvent(0, mVideoInfo, volume);
        } else {
            mAdsComscoreLogger.logComScoreEvent(3, mVideoInfo, volume);
        }
    }

    @Override
    public void onPaused() {
        int volume = mAudioManager.getMusicStreamVolume();
        // Pause logs the same event code for ads and content.
        mAdsComscoreLogger.logComScoreEvent(2, mVideoInfo, volume);
    }

    @Override
    public void onPlayComplete() {
        int volume = mAudioManager.getMusicStreamVolume();
        mAdsComscoreLogger.logComscoreVideoComplete(mIsAd, mVideoInfo, volume);

        // Clearing the flag after an ad finishes lets the next ad's first tick set it again.
        if (mIsAd) {
            mHasFiredImpressionBeacon = false;
        }
    }

    @Override
    public void onPlaybackBegun() {

    }

    @Override
    public void onPlayIncomplete() {

    }

    @Override
    public void onFrame() {

    }

    @Override
    public void onPlaybackFatalErrorEncountered(String errorCode, String message) {

    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String errorCode, String message) {
        // A non-fatal error or an interruption during an ad clears the flag the same way
        // completion does, so a restarted ad starts unflagged.
        if(mIsAd) {
            mHasFiredImpressionBeacon = false;
        }
    }

    @Override
    public void onPlayInterrupted() {
        if(mIsAd) {
            mHasFiredImpressionBeacon = false;
        }
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onPlayRequest() {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onPlayerSizeAvailable(long l, long l1) {

    }

    @Override
    public void onSizeAvailable(long l, long l1) {

    }

    @Override
    public void onPlayTimeChanged(long timeMs, long videoDuration) {

        // For ads, only the first tick after a reset changes the impression flag. For content,
        // every tick reports seconds watched to the tracker, so the report rate follows the
        // player's tick rate.
        if (mIsAd) {

            if (!mHasFiredImpressionBeacon) {
                mHasFiredImpressionBeacon = true;
            }

        } else {
            mAdsComscoreLogger.reportTrackerSecondsWatched(mVideoInfo, mPlaybackTracker);
        }

        mCurrentPlayTimeMs = timeMs;
    }

    @Override
    public void onAudioChanged(long l, float v, float v1) {

    }

    @Override
    public void onLightRayEnabled(boolean b) {

    }

    @Override
    public void onCachedPlaylistAvailable(boolean b) {

    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void onContentChanged(int i, MediaItem mediaItem, BreakItem breakItem) {

    }

    @Override
    public void onLightRayError(String s) {

    }

    @Override
    public void onFatalErrorRetry() {

    }

    @Override
    public void onStall() {

    }

    @Override
    public void onStallTimedOut(long l, long l1, long l2) {

    }

    /**
     * Replaces the per-item state but leaves the impression flag untouched, so only the ad-ending
     * callbacks above clear it.
     */
    public void startingVideoPlayback(YVideoInfo videoInfo, boolean isAd, long currentPlayTimeMs) {
        mVideoInfo = videoInfo;
        mIsAd = isAd;
        mCurrentPlayTimeMs = currentPlayTimeMs;
    }
}
