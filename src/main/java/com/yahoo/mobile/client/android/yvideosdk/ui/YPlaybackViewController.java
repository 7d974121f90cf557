package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.listeners.StallListener;
import com.dratemex.mobile.client.android.player.listeners.BufferListener;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtil;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.ContentController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.TransportController;
import com.yahoo.mobile.client.android.yvideosdk.util.YTimeTextFormatter;

/**
 * A controller that is attached to the VideoView to control interactions between the playback
 * content and the view. This allows communication between the view and the player / presenter for
 * video playback.
 * <p/>
 * Responsibilities include controlling playback through UI events (eg. pressing a button), and
 * updating the view-related information according to playback status (eg. playback loading
 * status).
 */
public abstract class YPlaybackViewController<YVideoView extends YPlaybackView> {

    /**
     * Each listener is created once and held in a final field, so every getter call returns the
     * same instance. A listener registered through a getter can later be removed with the same
     * reference.
     */
    private final PlaybackListener mPlaybackEventListener = new PlaybackEventListenerInternal();
    private final BufferListener mQoSEventListener = new QoSEventListenerInternal();
    private final StallListener mPlaybackPlayTimeChangedListener = new PlaybackPlayTimeChangedListenerInternal();
    private final ChromeToggleClickListener mChromeToggleClickListener = new ChromeToggleClickListener();

    private final YVideoView mVideoView;
    private ContentController mContentController;
    private TransportController mTransportController;
    private boolean mIsClosedCaptionEnabled;
    private boolean mIsClosedCaptionAvailable;
    private VideoPresentationInstrumentationListener mInstrumentationListener;
    private final YAccessibilityUtil mAccessibilityUtil;

    YPlaybackViewController(@NonNull final YVideoView videoView,
                            @NonNull final YAccessibilityUtil accessibilityUtil) {

        mAccessibilityUtil = accessibilityUtil;

        mVideoView = videoView;
        // The chrome toggle listener is registered here, before any instrumentation listener is
        // set. The null check in onChromeToggled covers taps that happen before then.
        mVideoView.setChromeToggleClickListener(mChromeToggleClickListener);
    }

    /**
     * @return The playback event listener to capture playback states.
     */
    public PlaybackListener getPlaybackEventListener() {

        return mPlaybackEventListener;
    }

    /**
     * @return The play time listener to capture play time updates.
     */
    public StallListener getPlaybackPlayTimeChangedListener() {

        return mPlaybackPlayTimeChangedListener;
    }

    /**
     * @return The click listener that triggers when the chrome of a view toggles.
     */
    public YPlaybackViewController<YVideoView>.ChromeToggleClickListener
    getChromeToggleClickListener() {

        return mChromeToggleClickListener;
    }

    /**
     * @return The listener to listen for quality of service events.
     */
    public BufferListener getQoSEventListener() {

        return mQoSEventListener;
    }

    /**
     * @param transportController The controller to use to control video playback. This is used to
     *                            issue play, pause and seek control commands to the video.
     */
    public void setTransportController(final TransportController transportController) {

        mTransportController = transportController;
    }

    /**
     * @return The transport controller.
     */
    protected TransportController getTransportController() {

        return mTransportController;
    }

    /**
     * @param contentController The content controller to retrieve this controller's content details
     *                          from.
     */
    public void setContentController(final ContentController contentController) {

        mContentController = contentController;
    }

    /**
     * @return The content controller for this controller.
     */
    public ContentController getContentController() {

        return mContentController;
    }

    /**
     * @return The maximum time to seek to, in this controller's video.
     */
    protected long getMaxSeekTime() {

        // With no transport controller, this returns 0, so any seek bound computed from it
        // collapses to zero.
        long maxSeekTime = 0;
        final TransportController transportController = getTransportController();
        if (transportController != null) {
            maxSeekTime = transportController.getDuration();
        }
        return maxSeekTime;
    }

    /**
     * @return The maximum play time in this controller's video.
     */
    protected long getMaxPlayTime() {

        // The play bound is the seek bound, which is the transport duration or 0.
        return getMaxSeekTime();
    }

    /**
     * @return Whether this controller's video is live.
     */
    protected boolean isVideoLive() {

        // With no content controller, the video counts as not live.
        boolean status = false;
        final ContentController contentController = getContentController();
        if (contentController != null) {
            status = contentController.isLive();
        }

        return status;
    }

    /**
     * Issues a play command to the transport controller.
     *
     * @return The result of the play command, or false if there is no transport controller.
     */
    protected boolean issuePlay() {

        // With no transport controller, nothing is issued and false is returned, so callers keep
        // the button state unchanged.
        boolean status = false;
        final TransportController transportController = getTransportController();
        if (transportController != null) {
            status = transportController.play();
        }
        return status;
    }

    /**
     * Issues a pause command to the transport controller.
     *
     * @return The result of the pause command, or false if there is no transport controller.
     */
    protected boolean issuePause() {

        boolean status = false;
        final TransportController transportController = getTransportController();
        if (transportController != null) {
            status = transportController.pause();
        }
        return status;
    }

    /**
     * Update the window state of this controller's underlying view.
     *
     * @param windowState The current window state.
     */
    public void setWindowState(@NonNull final YVideoPlayer.WindowState windowState) {

        mVideoView.setWindowState(windowState);
        if (windowState == YVideoPlayer.WindowState.FULLSCREEN) {
            // Only FULLSCREEN and WINDOWED update the toggle's content description. Any other
            // state leaves the previous description in place.
            mAccessibilityUtil.setContentDescriptionFullscreen(mVideoView.getFullScreenToggle());
        } else if (windowState == YVideoPlayer.WindowState.WINDOWED) {
            mAccessibilityUtil.setContentDescriptionWindowed(mVideoView.getFullScreenToggle());
        }
    }

    /**
     * Update the availability of closed captions in this controller's video.
     *
     * @param isAvailable Whether closed captions is available or not.
     */
    public void setClosedCaptionAvailable(final boolean isAvailable) {

        mIsClosedCaptionAvailable = isAvailable;
        invalidateClosedCaption();
    }

    /**
     * Sets whether the system's closed caption setting is on or off.
     *
     * @param enabled Whether the system's closed caption setting is on or off.
     */
    public void setClosedCaptionEnabled(final boolean enabled) {

        // The view is refreshed only on a real change. setClosedCaptionAvailable refreshes every
        // time, even when the value is the same.
        if (mIsClosedCaptionEnabled != enabled) {
            mIsClosedCaptionEnabled = enabled;
            invalidateClosedCaption();
        }
    }

    /**
     * Sets whether the multiAudio button should be enabled.
     *
     * @param isEnable Whether the multiAudio button should be enabled.
     */
    public void setMultiAudioTrackAvailable(final boolean isEnable) {

        // The control views are invalidated right after the flag changes so the multi-audio button
        // is redrawn with the new state.
        getVideoView().setMultiAudioTrackEnable(isEnable);
        getVideoView().invalidateControlViews();
    }

    /**
     * Sets the layout options for the controls or chrome for the video view.
     *
     * @param options The view options.
     */
    public void setPlayerControlOptions(@NonNull final YVideoPlayerControlOptions options) {

        getVideoView().setPlayerControlOptions(options);
    }

    /**
     * Sets the layout options for the controls or chrome in fullscreen mode.
     *
     * @param options The view options in fullscreen.
     */
    public void setFullScreenPlayerControlOptions(
            @NonNull final YVideoPlayerControlOptions options) {

        getVideoView().setFullScreenPlayerControlOptions(options);
    }

    /**
     * Gets the appropriate view options for the specified window state.
     *
     * @param windowState The window state.
     * @return The view options.
     */
    public YVideoPlayerControlOptions getPlayerControlOptions(
            final YVideoPlayer.WindowState windowState) {

        // This changes the view's window state as a side effect of reading options. Unlike
        // setWindowState, it does not update the fullscreen toggle's content description.
        getVideoView().setWindowState(windowState);
        return getVideoView().getControlOptionsForWindowState();
    }

    /**
     * Sets a click listener to the fullscreen view.
     *
     * @param onClickListener The click listener.
     */
    public void setFullScreenViewClickListener(final View.OnClickListener onClickListener) {

        mVideoView.setFullScreenToggleClickListener(onClickListener);
    }

    /**
     * Sets a click listener to the closed caption view.
     *
     * @param onClickListener The click listener.
     */
    public void setClosedCaptionViewClickListener(final View.OnClickListener onClickListener) {

        mVideoView.setClosedCaptionsToggleClickListener(onClickListener);
    }

    /**
     * Updates the state of this controller by retrieving and updating content-related details.
     */
    public void updateContentState() {

        final ContentController contentController = getContentController();
        if (contentController != null) {
            // This overwrites any value set through setClosedCaptionAvailable with what the
            // content reports. The mute button is then refreshed from the same content controller.
            mIsClosedCaptionAvailable = contentController.hasCaptions();
            invalidateClosedCaption();
            updateMuteState();
        }
    }

    /**
     * Updates the state of this controller by retrieving and updating transport-related details.
     */
    public void updateTransportState() {

        final TransportController transportController = getTransportController();
        if (transportController != null) {
            // willPlayWhenReady counts as playing, so a player that is about to start already
            // shows the playing chrome instead of the paused one.
            if (transportController.isPlaying() || transportController.willPlayWhenReady()) {
                mVideoView.setLoading(false);
                mVideoView.setIsVideoLive(isVideoLive());
                mVideoView.setPlaying();
                invalidateControlViews(View.VISIBLE);
            } else {
                // Same visibility value as onPaused and notifyPlayComplete. The playing path
                // passes View.VISIBLE instead.
                invalidateControlViews(1);
            }

            // Progress and time remaining are pushed whether or not the video is playing, so a
            // paused video still shows its current position.
            notifyPlayTimeChanged(transportController.getCurrentPlayTime(),
                    transportController.getDuration());
        }
    }

    /**
     * Updates the current play time and remaining time in this controller.
     *
     * @param currentPlayTime     The current play time in milliseconds.
     * @param totalDurationTimeMs The total duration of this controller's video.
     */
    public void notifyPlayTimeChanged(final long currentPlayTime,
                                      final long totalDurationTimeMs) {

        // The view's progress takes int values, so both times are narrowed from long here. The
        // maximum is set before the progress so the new position is bounded by the new duration.
        mVideoView.setProgressMax((int) totalDurationTimeMs);
        mVideoView.setProgress((int) currentPlayTime);
        invalidateTimeRemaining(currentPlayTime, totalDurationTimeMs);
    }

    /**
     * Notifies this controller that its video has finished playing.
     */
    public void notifyPlayComplete() {

        mVideoView.setCompleted();
        invalidateControlViews(1);
    }

    VideoPresentationInstrumentationListener getInstrumentationListener() {
        return mInstrumentationListener;
    }

    public void setInstrumentationListener(
            final VideoPresentationInstrumentationListener listener) {
        mInstrumentationListener = listener;
    }

    boolean hasInstrumentationListener() {
        return mInstrumentationListener != null;
    }

    /**
     * @return The underlying view instance to which this controller uses as an interface to the
     * view.
     */
    public YVideoView getVideoView() {

        return mVideoView;
    }

    /**
     * @return The accessibility util to use.
     */
    YAccessibilityUtil getAccessibilityUtil() {

        return mAccessibilityUtil;
    }

    /**
     * Updates this controller's video view to reflect visibility changes to UI chrome controls.
     *
     * @param visibility The visibility value to apply.
     */
    @CallSuper
    void invalidateControlViews(final int visibility) {

    }

    /**
     * Updates the mute state of this controller's video view that reflects visibility changes to
     * UI chrome mute controls.
     *
     * @param visibility The visibility value to apply.
     */
    @CallSuper
    void invalidateMuteControlViews(final int visibility) {

    }

    /**
     * Updates the time remaining text.
     *
     * @param currentPlayTime     The current play time, in milliseconds.
     * @param totalDurationTimeMs The total duration of this controller's video.
     */
    @CallSuper
    void invalidateTimeRemaining(final long currentPlayTime, final long totalDurationTimeMs) {

        // With no time-remaining view, neither the text nor its accessibility description is
        // updated.
        final View timeRemainingView = mVideoView.getTimeRemaining();
        if (timeRemainingView != null) {

            final CharSequence timeRemaining = YTimeTextFormatter.formatTimeRemaining(
                    currentPlayTime, totalDurationTimeMs);
            mVideoView.setTimeRemaining(timeRemaining);
            // setContentDescriptionTimeRemaining
            final String ZERO_TIME = timeRemainingView.getContext().
                    getString(R.string.yahoo_videosdk_acc_string_zero);
            CharSequence timeRemainingHoursCD = YTimeTextFormatter.
                    getTimeRemainingForAccessibilityHours(currentPlayTime, totalDurationTimeMs);
            CharSequence timeRemainingForMinutesCD = YTimeTextFormatter.
                    getTimeRemainingForAccessibilityForMinutes(currentPlayTime, totalDurationTimeMs);
            CharSequence timeRemainingForSecondsCD = YTimeTextFormatter.
                    getTimeRemainingForAccessibilityForSeconds(currentPlayTime, totalDurationTimeMs);
            // Missing time parts are filled with the localized zero string so the description
            // always has hours, minutes and seconds. No hours means hours become zero. No hours
            // and no minutes means both become zero. When hours are present, all three parts are
            // passed through unchanged.
            if ((timeRemainingHoursCD == null) && (timeRemainingForMinutesCD != null)) {
                mAccessibilityUtil.setContentDescriptionTimeRemaining(timeRemainingView, ZERO_TIME, timeRemainingForMinutesCD, timeRemainingForSecondsCD);
            } else if ((timeRemainingHoursCD == null) && (timeRemainingForMinutesCD == null)) {
                mAccessibilityUtil.setContentDescriptionTimeRemaining(timeRemainingView, ZERO_TIME, ZERO_TIME, timeRemainingForSecondsCD);
            } else if (timeRemainingHoursCD != null) {
                mAccessibilityUtil.setContentDescriptionTimeRemaining(timeRemainingView, timeRemainingHoursCD, timeRemainingForMinutesCD, timeRemainingForSecondsCD);
            }
        }
    }

    private void invalidateClosedCaption() {

        // The toggle is shown only when the content has captions and the system supports them.
        // Otherwise state -1 hides it whatever the enabled flag says. When shown, state 1 means
        // captions on and 0 means off.
        if (mIsClosedCaptionAvailable && getClosedCaptionSupport().isSystemClosedCaptionsSupported()) {
            final int toggleState = mIsClosedCaptionEnabled ? 1 : 0;
            mVideoView.setClosedCaptionState(toggleState);
            // ContentDescription closed caption
            mAccessibilityUtil.setContentDescriptionClosedCaptions(mVideoView.getClosedCaptionsToggle(), mIsClosedCaptionEnabled);
        } else {
            // -1 hides the closed caption toggle
            mVideoView.setClosedCaptionState(-1);
        }
    }

    protected class PlayPauseButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {

            // Button state 1 means the button shows "play", so a tap plays and state 0 then shows
            // "pause". The state flips only if the command returns true. The tap is logged either
            // way.
            final boolean isPlayPauseButtonPlay = getVideoView().getPlayPauseButtonState() == 1;
            if (isPlayPauseButtonPlay) {
                if (issuePlay()) {
                    getVideoView().setPlayPauseButtonState(0);
                }
                if (hasInstrumentationListener()) {
                    getInstrumentationListener().logPlayPauseTap(true);
                }
            } else {
                if (issuePause()) {
                    getVideoView().setPlayPauseButtonState(1);
                }
                if (hasInstrumentationListener()) {
                    getInstrumentationListener().logPlayPauseTap(false);
                }
            }
        }
    }

    class PlaybackPlayTimeChangedListenerInternal extends StallListener.StallListenerBroadcaster {
        private PlaybackPlayTimeChangedListenerInternal() {}

        @Override
        public void onPlayTimeChanged(long playTimeMs, long totalTimeMs) {
            // The base class is notified first, then the same values drive the progress bar and
            // time remaining.
            super.onPlayTimeChanged(playTimeMs, totalTimeMs);
            notifyPlayTimeChanged(playTimeMs, totalTimeMs);
        }
    }

    class PlaybackEventListenerInternal extends PlaybackListener.PlaybackListenerBroadcaster {
        private PlaybackEventListenerInternal() {}

        @Override
        public void onIdle() {

            // Idle, initializing and preparing all show the loading state. It is cleared only on
            // prepared, on playing, or when updateTransportState finds the player playing.
            mVideoView.setLoading(true);
        }

        @Override
        public void onInitializing() {

            mVideoView.setLoading(true);
        }


        @Override
        public void onPreparing() {

            mVideoView.setLoading(true);
        }

        @Override
        public void onPrepared() {

            mVideoView.setLoading(false);
            // The live flag is set once the content is prepared. It is set again on playing in
            // case the content controller changed.
            mVideoView.setIsVideoLive(isVideoLive());
        }

        @Override
        public void onPlaying() {

            // The base class handler runs before the view is updated.
            super.onPlaying();
            mVideoView.setLoading(false);
            mVideoView.setIsVideoLive(isVideoLive());
            mVideoView.setPlaying();
            invalidateControlViews(View.VISIBLE);
        }

        @Override
        public void onPaused() {

            mVideoView.setPaused();
            invalidateControlViews(1);
        }

        @Override
        public void onPlayComplete() {

            notifyPlayComplete();
        }

        @Override
        public void onAudioChanged(long timeMs, float oldVolume, float newVolume) {
            // A volume below 0.0001 counts as muted, so float rounding near zero still reads as
            // mute. Mute button state 0 is muted and 1 is unmuted, the same mapping as
            // updateMuteState.
            final boolean isMuted = newVolume < 0.0001;
            if (isMuted) {
                mVideoView.setMuteUnmuteButtonState(0);
                invalidateMuteControlViews(0);
            } else {
                mVideoView.setMuteUnmuteButtonState(1);
                invalidateMuteControlViews(1);
            }
        }
    }


    class QoSEventListenerInternal extends BufferListener.BufferListenerBroadcaster {
        private QoSEventListenerInternal() {}

        @Override
        public void onBufferStart() {
            // Buffering and seeking are separate view flags from loading, so a QoS event never
            // clears the loading state.
            mVideoView.setBuffering(true);
        }

        @Override
        public void onBufferComplete() {
            mVideoView.setBuffering(false);
        }

        @Override
        public void onSeekStart(long playbackPositionMs, long playbackTarget) {
            mVideoView.setSeeking(true);
        }

        @Override
        public void onSeekComplete(long playbackPositionMs) {
            mVideoView.setSeeking(false);
        }
    }

    class ChromeToggleClickListener implements YPlaybackView.ChromeToggleClickListener {
        private ChromeToggleClickListener() {}

        @Override
        public void onChromeToggled(final boolean isChromeVisible) {

            // An instrumentation listener is optional, and without one chrome toggles are not
            // logged.
            if (mInstrumentationListener != null) {
                mInstrumentationListener.logChromeToggle(isChromeVisible);
            }
        }
    }

    public void setPopOutViewClickListener(final View.OnClickListener onClickListener) {
        // Pop-out, cast and multi-audio listeners apply only to YVideoViewImpl. For any other view
        // type they are ignored without error.
        if (mVideoView instanceof YVideoViewImpl) {
            ((YVideoViewImpl) mVideoView).setPopOutClickListener(onClickListener);
        }
    }

    public void setCastViewClickListener(final View.OnClickListener onClickListener) {
        if (mVideoView instanceof YVideoViewImpl) {
            ((YVideoViewImpl) mVideoView).setCastClickListener(onClickListener);
        }
    }

    public void setMultiAudioTrackListener(final View.OnClickListener onClickListener) {
        if (mVideoView instanceof YVideoViewImpl) {
            ((YVideoViewImpl) mVideoView).setMultiAudioTrackButtonListener(onClickListener);
        }
    }


    public void updateMuteState() {
        final ContentController contentController = getContentController();
        if (contentController != null) {
            // Muted content sets state 0 and unmuted content sets state 1, matching
            // onAudioChanged.
            mVideoView.setMuteUnmuteButtonState(contentController.isMuted() ? 0 : 1);
        }
    }

    @VisibleForTesting
    protected YSystemClosedCaptionSupport getClosedCaptionSupport() {
        // The support object is looked up from the SDK singleton on every call. Tests can override
        // this method to supply their own.
        return YVideoSdk.getInstance().getClosedCaptionSupport();
    }

    public void setMuteUnmuteClickListener(View.OnClickListener listener) {
        if (getVideoView() != null) {
            getVideoView().setMuteUnmuteButtonClickListener(listener);
        }
    }
}
