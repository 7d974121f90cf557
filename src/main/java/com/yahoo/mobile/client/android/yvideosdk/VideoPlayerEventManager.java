/*
 * Turns player, buffering, load, scrub, seek and window callbacks into one integer playback status
 * plus a content type, and forwards them to a single EventListener. Every status change goes
 * through setPlaybackStatus, which stores and dispatches the new status only when suppression is
 * off and either the status or the content type has changed. Scrubbing turns suppression on, while
 * seek completion, load start, fatal errors and initialize turn it off. Some states are restored
 * from the toolbox's play-when-ready flag. Position, metadata and window-state callbacks are
 * passed straight through and do not touch the status.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.annotation.SuppressLint;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.BufferListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.listeners.StallListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YFrameListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoScrubEventListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.controller.WindowStateChangeListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Map;

/**
 * This class listens to video player related events and status change to produce unified video
 * related events for all of its usages.
 *
 * This event manager provides following functionalities -
 * 1. It listens to events related with video frame, status and window state.
 * 2. It forwards the resulting events to the given event listener.
 * 3. The provided events carry the playback status and the content type.
 * 4. Playback status changes can be suppressed, e.g. while scrubbing.
 */
class VideoPlayerEventManager implements
        PlaybackListener,
        StallListener,
        BufferListener,
        YVideoLoadListener,
        YVideoScrubEventListener,
        WindowStateChangeListener {

    /**
     * Receives everything this manager produces. It is fixed at construction, and every forwarded
     * call goes to it.
     */
    interface EventListener {
        void setVideoListener(YVideoListener videoListener);
        void onVideoMetadataAvailable(Map<String, Object> metadata);
        void onPlaybackStatusChanged(int playbackStatus,
                                     @Nullable String contentType,
                                     @Nullable String... args);
        void onPlaybackPositionChanged(long playbackPosition, @Nullable String contentType);
        void onWindowStateChanging(YVideoPlayer.WindowState windowState);
        void onWindowStateChanged(YVideoPlayer.WindowState windowState);
    }

    private static final String TAG = VideoPlayerEventManager.class.getSimpleName();
    private final EventListener mEventListener;
    /**
     * Changed only through setContentType. Null is a valid value and is sent to the listener as
     * is.
     */
    @Nullable private String mContentType;
    private YFrameListener mFrameListener;
    private final YVideoToolboxWithActivity mVideoToolbox;
    /**
     * Starts at the constructor's initial value and changes only in setPlaybackStatus. It
     * therefore holds the last status that passed the suppression and change checks.
     */
    private int mPlaybackStatus;
    /**
     * While true, setPlaybackStatus drops every request, including requests that would change the
     * status.
     */
    private boolean mSuppressPlaybackStatusChanges;
    private boolean mContentTypeChanged; // Whether the content type changed since the last dispatch.

    VideoPlayerEventManager(EventListener videoEventListener, YVideoToolboxWithActivity toolbox) {
        // Starts from status 0, the same value initialize(false) sets.
        this(videoEventListener, toolbox, 0);
    }

    VideoPlayerEventManager(EventListener videoEventListener,
                            YVideoToolboxWithActivity toolbox,
                            int initialPlaybackStatus) {
        mEventListener = videoEventListener;
        mVideoToolbox = toolbox;
        mPlaybackStatus = initialPlaybackStatus;
    }

    /* PlaybackListener */
    @Override
    public void onPrepared() {
        Log.verbose(TAG, "onPrepared");

        // The content type is updated before the status, so a new content type alone makes the
        // status 2 dispatch go out, even if the status was already 2.
        if (!mVideoToolbox.isCurrentStreamAnAd()) {
            // we will set content type only when it's not playing an ad
            setContentType(mVideoToolbox.getContentType());
        }

        setPlaybackStatus(2);
    }

    @Override
    public void onPlaying() {
        Log.verbose(TAG, "onPlaying");
        // Status 1 is the value onLoadStart sets. While it holds, playing, pause and buffer-start
        // callbacks leave it unchanged, so the status leaves 1 only through callbacks such as
        // onPrepared that set it without this check.
        if (mPlaybackStatus != 1) {
            setPlaybackStatus(3);
        }
    }

    @Override
    public void onPaused() {
        Log.verbose(TAG, "onPaused");

        if (mPlaybackStatus != 1) {
            setPlaybackStatus(4);
        }
    }

    @Override
    public void onPlayComplete() {
        Log.verbose(TAG, "onPlayComplete");

        setPlaybackStatus(6);
    }

    @Override
    public void onPlayInterrupted() {
        Log.verbose(TAG, "onPlayInterrupted");

        setPlaybackStatus(8);
    }

    @Override
    public void onFrame() {
        // Frame callbacks bypass the status logic entirely, and they are dropped while no frame
        // listener is set.
        if (mFrameListener != null) {
            mFrameListener.onFrame();
        }
    }

    @Override
    public void onPlayRequest() {
    }

    @Override
    public void onPlayIncomplete() {
    }

    @Override
    public void onPlaybackBegun() {
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
    }

    @Override
    public void onSizeAvailable(long width, long height) {
    }

    @Override
    public void onCachedPlaylistAvailable(boolean isCachedPlaylist) {
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String videoId, String message) {
        Log.verbose(TAG, "onPlaybackNonFatalErrorEncountered");
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String videoId, String message) {
        Log.verbose(TAG, "onPlaybackFatalErrorEncountered");
        // Suppression is lifted first so that the -1 status is recorded even in the middle of a
        // scrub. With the two lines reversed, the error status would be dropped.
        setSuppressPlaybackStatusChanges(false);
        setPlaybackStatus(-1);
    }

    @Override
    public void onAudioChanged(long frameStartTimeMs, float volume, float pan) {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onInitializing() {
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onPreparing() {
    }

    @Override
    public void onStall() {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
    }

    @Override
    public void onFatalErrorRetry() {
    }

    @Override
    public void onLightRayEnabled(boolean enabled) {
    }

    @Override
    public void onLightRayError(String errorMessage) {
    }

    @Override
    public void onNetworkRequestCompleted(Uri uri, long latency, long bytesLoaded) {
    }

    /* Buffer Listener */
    @Override
    public void onBufferStart() {
        Log.verbose(TAG, "onBufferStart");

        if (mPlaybackStatus != 1) {
            // While suppression is on, the status stays at the scrub value 5. onBufferComplete
            // then never sees 7 and restores nothing.
            setPlaybackStatus(7);
        }
    }

    @Override
    public void onBufferComplete() {
        Log.verbose(TAG, "onBufferComplete");

        // restore playback status from buffering
        if (mPlaybackStatus == 7) {
                // resolveCurrentPlaybackStatus gives 3 when the toolbox will play when ready and 4
                // otherwise, the same values onPlaying and onPaused set. For example, with
                // getWillPlayWhenReady false, 7 becomes 4.
                setPlaybackStatus(resolveCurrentPlaybackStatus());
            }
    }

    /* StallListener */
    @Override
    public void onStallTimedOut(long resumePosition, long totalBufferingTime, long timeSinceLastStallAtThisPosition) {
    }

    /* Lifecycle related */
    void initialize(boolean waitsForVideo) {
        // Clears suppression first so that a scrub left unfinished cannot drop the new status.
        // Passing true sets 6, the value onPlayComplete also uses, and passing false sets 0.
        setSuppressPlaybackStatusChanges(false);
        setPlaybackStatus(waitsForVideo
                ? 6
                : 0);
    }

    /* Playback duration */
    @Override
    @SuppressLint("WrongConstant")
    public void onPlayTimeChanged(long playTimeMs, long bufferedTimeMs) {
        Log.verbose(TAG, "onPlayTimeChanged" + " playTime=" + playTimeMs + ", maxPlayTime=" + bufferedTimeMs);

        // Position updates are forwarded on every call, regardless of suppression or status, and
        // are tagged with the current content type. bufferedTimeMs is only logged.
        mEventListener.onPlaybackPositionChanged(playTimeMs, mContentType);
    }

    public int getPlaybackStatus() {
        return mPlaybackStatus;
    }

    /* YVideoLoadListener */
    @Override
    public void onLoadStart(String contentType) {
        Log.verbose(TAG, "onReplay - " + contentType);

        // A new load ends any scrub suppression before setting the content type and status 1, so
        // the change is dispatched even when a scrub never reached onSeekComplete.
        setSuppressPlaybackStatusChanges(false);

        setContentType(contentType);
        setPlaybackStatus(1);
    }

    @Override
    public void onVideoMetadataAvailable(Map<String, Object> metadata) {
        Log.verbose(TAG, "onMetadataAvailable");

        mEventListener.onVideoMetadataAvailable(metadata);
    }

    /* YVideoListener */
    void setVideoListener(YVideoListener videoListener) {
        mEventListener.setVideoListener(videoListener);
    }

    /* YFrameListener */
    void setFrameListener(YFrameListener frameListener) {
        mFrameListener = frameListener;
    }

    @Override
    public void onScrubStart(int restoringProgress) {
        Log.verbose(TAG, "onScrubStart at " + restoringProgress);

        // during scrubbing the playback status changes from seeking and buffering are suppressed
        setPlaybackStatus(5);
        // Status 5 is set before suppression is turned on. Swapping the two lines would drop the
        // 5, and onSeekComplete would then never see it.
        setSuppressPlaybackStatusChanges(true);
    }

    @Override
    public void onScrubEnd(int newProgress) {
    }

    @Override
    public void onSeekStart(long fromPosition, long toPosition) {
        // no operation at this point
    }

    @Override
    public void onSeekComplete(long newPosition) {
        Log.verbose(TAG, "onSeekComplete to " + newPosition);

        // Only a seek that follows onScrubStart ends suppression. Any other seek leaves the status
        // alone.
        if (mPlaybackStatus == 5) {
            setSuppressPlaybackStatusChanges(false);
            setPlaybackStatus(resolveCurrentPlaybackStatus());
        }
    }

    /* WindowStateChangeListener */
    @Override
    public void onWindowStateChanging(YVideoPlayer.WindowState windowState) {
        Log.verbose(TAG, "onWindowStateChanging to " + windowState);

        mEventListener.onWindowStateChanging(windowState);
    }

    @Override
    public void onWindowStateChanged(YVideoPlayer.WindowState windowState) {
        Log.verbose(TAG, "onWindowStateChanged to " + windowState);

        mEventListener.onWindowStateChanged(windowState);
    }
    /* WindowStateChangeListener */

    @VisibleForTesting
    void setPlaybackStatus(int playbackStatus, String... args) {
        int oldPlaybackStatus = mPlaybackStatus;
        boolean playbackStatusChanged = (oldPlaybackStatus != playbackStatus);

        // Example: at status 3 with an unchanged content type, setPlaybackStatus(3) returns here
        // without dispatching. After setContentType has moved the type from A to B, the same call
        // dispatches 3 again. When suppressed, the requested status is not stored at all.
        if (mSuppressPlaybackStatusChanges || (!playbackStatusChanged && !mContentTypeChanged)) {
            return;
        }
        // The status is stored before dispatch, so a listener that calls getPlaybackStatus during
        // the callback already sees the new value.
        mPlaybackStatus = playbackStatus;
        dispatchPlaybackStatusChanged(args);
    }

    /**
     * The change flag is true when the old and new values differ, counting null. For example, null
     * to A and A to null count as changes, while null to null does not. Each call overwrites the
     * flag, so A to B followed by B to B clears it before any dispatch.
     */
    @VisibleForTesting
    void setContentType(String contentType) {
        // content type changed -- from any content to any content
        mContentTypeChanged = (mContentType != null
                && !mContentType.equals(contentType))
                || (contentType != null
                && !contentType.equals(mContentType));
        mContentType = contentType;
    }

    @VisibleForTesting
    void setSuppressPlaybackStatusChanges(boolean suppressPlaybackStatusChange) {
        mSuppressPlaybackStatusChanges = suppressPlaybackStatusChange;
    }

    @VisibleForTesting
    boolean isSuppressingPlaybackStatusChanges() {
        return mSuppressPlaybackStatusChanges;
    }

    @VisibleForTesting
    String getContentType() {
        return mContentType;
    }

    @SuppressLint("WrongConstant")
    private void dispatchPlaybackStatusChanged(String... args) {
        Log.verbose(TAG, "dispatchPlaybackStatusChanged"
                + " - " + YVideoPlaybackStatus.toString(mPlaybackStatus)
                + ", contentType=" + mContentType);

        // The flag is cleared on each dispatch, so a content-type change forces one status
        // dispatch even when the status number stays the same.
        mContentTypeChanged = false;

        // The varargs given to setPlaybackStatus are forwarded unchanged, and the calls inside
        // this class pass none.
        mEventListener.onPlaybackStatusChanged(mPlaybackStatus, mContentType, args);
    }

    private int resolveCurrentPlaybackStatus() {
        // Reads the toolbox's flag at call time. onBufferComplete and onSeekComplete use it to
        // choose between the values set by onPlaying and onPaused.
        return mVideoToolbox.getWillPlayWhenReady() ?
                3 :
                4;
    }
}
