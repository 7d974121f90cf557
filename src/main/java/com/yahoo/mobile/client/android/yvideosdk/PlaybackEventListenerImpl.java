/*
 * Fans player playback events out to the listener list held by
 * PlaybackListener.PlaybackListenerBroadcaster while driving the VideoController passed in as
 * mToolbox. On initialization it seeks to a saved or requested start and can re-run a data-source
 * load; on preparation it chooses between a saved seek, an error-recovery seek and autoplay.
 * Non-fatal errors are mapped to SDK categories and then reported, handed to the controller,
 * auto-retried, or escalated to fatal state once the retry counter reaches the configured limit.
 * Several events also refresh audio levels and the saved completion state.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;

public class PlaybackEventListenerImpl extends PlaybackListener.PlaybackListenerBroadcaster {
    private static final String TAG = "PlaybackEventListenerImpl";
    private VideoController mToolbox;
    private AdsController adsController;
    /**
     * Set on each onPlaying and cleared by the next onFrame, so it is true only between a play
     * start and its first frame.
     */
    private boolean mFirstFramePending = false;

    /**
     * The given list becomes the broadcaster's listeners; the two-argument constructor starts with
     * an empty one.
     */
    PlaybackEventListenerImpl(VideoController toolbox, AdsController adsController, ArrayList<PlaybackListener> listeners) {
        super(listeners);
        mToolbox = toolbox;
        this.adsController = adsController;
    }

    PlaybackEventListenerImpl(VideoController toolbox, AdsController adsController) {
        this(toolbox, adsController, new ArrayList<PlaybackListener>());
    }

    @Override
    public void onInitialized() {
        MediaPlayerManager mediaPlayerManager = mToolbox.getMediaPlayerManager();

        // Listeners hear onInitialized before any seek below is issued.
        super.onInitialized();

        if (mediaPlayerManager != null) {
            long seekTime = mToolbox.getSavedStateInitialSeekPosition();

            // A saved-state position above 0 takes precedence and is reset after use, so it
            // applies once; otherwise the controller's seek-to time is used as is. Both paths seek
            // within the playlist item at getVideoIndex().
            if (seekTime > 0) {
                Log.debug(TAG, "onInitialized getSavedStateInitialSeekPosition()=" + seekTime);
                mediaPlayerManager.prepareToPlay(mToolbox.getVideoIndex(), seekTime);
                mToolbox.resetSavedStateInitialSeekPosition();
            } else {
                seekTime = mToolbox.getSeekToTime();
                Log.debug(TAG, "onInitialized getSeekToTime()=" + seekTime);
                mediaPlayerManager.prepareToPlay(mToolbox.getVideoIndex(), seekTime);
            }

            if (!mToolbox.isCurrentStreamAnAd()) {
                // We don't want to reset this seekTime if we're in the middle of playing an ad.
                mToolbox.setSeekToTimeFromAd(-1L);
            }
        }

        // Checked whether or not a manager exists; when the controller's restart flag is set, a
        // fresh trySetDataSource runs now that initialization is done.
        if (mToolbox.getRestartOnInitialized()) {
            mToolbox.trySetDataSource();
        }
    }

    @Override
    public void onPrepared() {
        Log.debug(TAG, "onPrepared");
        super.onPrepared();

        // Audio levels are refreshed before the early return, so they update even in the
        // background or in error.
        mToolbox.updateAudioLevels(true);

        // No seek or play happens in the background, with an engine that is not alive, or in error
        // state.
        if (mToolbox.isInBackground()
                || !mToolbox.getMediaPlayerManager().isMediaPlayerAlive()
                || mToolbox.getMediaPlayerManager().inErrorState()) {
            return;
        }

        // Only the first matching branch acts: a saved position of 5000 seeks there even with
        // autoplay on, and autoplay starts playback only when neither seek applies.
        if (mToolbox.getSavedStateInitialSeekPosition() > 0) {
            // Seek to the saved initial position.
            mToolbox.seekToInternal(mToolbox.getSavedStateInitialSeekPosition());
        } else if (mToolbox.getSeekToFromError() && mToolbox.getSeekToTimeFromError() > 0) {
            // If we were in error we need to play from the same spot
            mToolbox.seekToInternal(mToolbox.getSeekToTimeFromError());
        } else if (mToolbox.getAutoPlay()) {
            // don't play if it is not an auto play
            mToolbox.playInternal();
        }
    }

    @Override
    public void onPlaying() {
        // Set before listeners are notified.
        mFirstFramePending = true;
        super.onPlaying();
        mToolbox.updateAudioLevels(true);
        mToolbox.setSavedStateIsComplete(false);
    }

    @Override
    public void onFrame() {
        super.onFrame();
        if (mFirstFramePending) {
            mFirstFramePending = false;
        }
    }

    @Override
    public void onPaused() {
        mToolbox.updateAudioLevels(true);

        super.onPaused();
    }

    @Override
    public void onPlayComplete() {
        // Audio levels refresh before listeners hear of completion; then replay is cleared, the
        // saved seek position dropped and saved state marked complete, which the next onPlaying
        // reverses.
        mToolbox.updateAudioLevels(true);

        super.onPlayComplete();

        mToolbox.setIsReplaying(false);
        mToolbox.resetSavedStateInitialSeekPosition();
        mToolbox.setSavedStateIsComplete(true);
    }

    @Override
    public void onSizeAvailable(long width, long height) {
        super.onSizeAvailable(width, height);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(final String errorCode, final String details) {
        String vsdkErrorCategory = getVsdkErrorCategory(errorCode);

        // The retry-limit check runs before any mapping, so at or above the limit every error,
        // whatever its code, is reported as "34", pending retries are cancelled and the controller
        // enters fatal state with status "-4".
        if (mToolbox.getLoadVideoRetryCounter() >= mToolbox.getFeatureManager().config.getNonFatalErrorLimit()) {
            super.onPlaybackNonFatalErrorEncountered("34", details);
            mToolbox.cancelErrorRetryRunnable();
            mToolbox.setFatalErrorStatusCode("-4");
            mToolbox.setInFatalErrorState(true);
            return;
        }

        // Category "50", mapped from "3", is reported to listeners but not retried.
        if ("50".equalsIgnoreCase(vsdkErrorCategory)) {
            super.onPlaybackNonFatalErrorEncountered(vsdkErrorCategory, details);
            return;
        }

        // Category "33", mapped from "2", goes to the controller's handler and is not broadcast
        // here.
        if ("33".equalsIgnoreCase(vsdkErrorCategory)) {
            mToolbox.handleMediaItemPlaybackError();
            return;
        }

        // Any other category, such as "32" from "1" or an unmapped code, is broadcast and then
        // auto-retried.
        super.onPlaybackNonFatalErrorEncountered(vsdkErrorCategory, details);
        mToolbox.autoRetryOnEngineNonFatalError();
    }

    // Maps a player error code to the video SDK error category; unknown codes pass through.
    private String getVsdkErrorCategory(String errorCode) {
        if ("1".equalsIgnoreCase(errorCode)) {
            return "32";
        }
        if ("2".equalsIgnoreCase(errorCode)) {
            return "33";
        }
        if ("3".equalsIgnoreCase(errorCode)) {
            return "50";
        }
        return errorCode;
    }

    @Override
    public void onPlaybackFatalErrorEncountered(final String errorCode, final String details) {
        Log.error(TAG, "onPlaybackFatalErrorEncountered");
        // Fatal state is set and retries cancelled before listeners are told, so the controller is
        // already in fatal state when they run.
        mToolbox.setInFatalErrorState(true);
        mToolbox.cancelErrorRetryRunnable();

        super.onPlaybackFatalErrorEncountered(errorCode, details);
    }

    @Override
    public void onFatalErrorRetry() {
        // This and the overrides below loop over mListeners directly, calling the same method on
        // each listener in list order.
        for (PlaybackListener mediaEventListener : mListeners) {
            mediaEventListener.onFatalErrorRetry();
        }
    }

    @Override
    public void onPlaybackBegun() {
        for (PlaybackListener mediaEventListener : mListeners) {
            mediaEventListener.onPlaybackBegun();
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        for (PlaybackListener mediaEventListener : mListeners) {
            mediaEventListener.onRenderedFirstFrame();
        }
    }

    @Override
    public void onCachedPlaylistAvailable(boolean isCaching) {
        for (PlaybackListener mediaEventListener : mListeners) {
            mediaEventListener.onCachedPlaylistAvailable(isCaching);
        }
    }

    @Override
    public void onAudioChanged(long time, float left, float right) {
        for (PlaybackListener mediaEventListener : mListeners) {
            mediaEventListener.onAudioChanged(time, left, right);
        }
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
        for (PlaybackListener mediaEventListener : mListeners) {
            mediaEventListener.onPlayerSizeAvailable(width, height);
        }
    }

    @Override
    public void onLightRayEnabled(boolean isLightRayEnabled) {
        for (PlaybackListener mediaEventListener : mListeners) {
            mediaEventListener.onLightRayEnabled(isLightRayEnabled);
        }
    }

    @Override
    public void onLightRayError(String errorMessage) {
        for (PlaybackListener mediaEventListener : mListeners) {
            mediaEventListener.onLightRayError(errorMessage);
        }
    }


}
