package com.flurry.android.ymadlite.widget.video.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.common.util.NetworkUtils;
import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.viewability.TrackListener;
import com.flurry.android.impl.ads.viewability.TrackRule;
import com.flurry.android.impl.ads.viewability.Tracker;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.ymadlite.widget.video.overlay.VideoOverlayProvider;
import com.flurry.android.ymadlite.widget.video.state.QuartileHistory;
import com.flurry.android.ymadlite.widget.video.state.VideoState;
import com.flurry.android.ymadlite.widget.video.utils.ViewUtils;

/**
 * Abstract definition of a video manager, to load, play, pause, mute, un-mute videos. Do not
 * instantiate this class directly, it is created by {@link
 * VideoManagerFactory}
 * <p/>
 * A {@link VideoOverlayProvider} is a mandatory resource to load and display video ads.
 * <p/>
 * Before calling {@link #loadVideoAdView} end users have to explicitly assign
 * properties to the {@link AbstractVideoManager} for the video player, such as,
 * <p>
 * <code>{@code setAudioEnabled(boolean)}</code>, if the video ad is muted by default or not,
 * <code>{@code setAutoLoopEnabled(true/false)}, if the video ad is repeatedly played</code>.
 * </p>
 */
public abstract class AbstractVideoManager {

    private static final String TAG = AbstractVideoManager.class.getSimpleName();

    /**
     * For internal usage
     */
    private YahooNativeAdUnit mAdUnit;
    /**
     * The view to host the actual video player
     */
    private ViewGroup mContainer;

    /**
     * Video states
     */
    private VideoState mVideoState;

    /**
     * Listener of video load
     */
    private OnVideoLoadListener mVideoLoadListener;

    /**
     * Listener of video playback
     */
    private OnVideoPlaybackListener mVideoPlaybackListener;

    /**
     * Flag to enable audio or not
     */
    private boolean mAudioEnabled;

    /**
     * Flag to enable audio or not in full screen mode
     */
    private boolean mFullScreenAudioEnabled = true;

    /**
     * Flag to indicate whether audio control icon is visible or not
     */
    private boolean mAudioIconVisible;

    /**
     * Flag to enable auto looping or not
     */
    private boolean mAutoLoopEnabled;

    /**
     * Flag to enable auto play or not
     */
    private boolean mAutoPlayEnabled;

    /**
     * Flag to indicate whether seek bar is visible or not
     */
    private boolean mSeekBarVisible;

    /**
     * Flag to indicate whether time indicator is visible or not
     */
    private boolean mTimeVisible;

    /**
     * Flag to enable full screen or not
     */
    private boolean mFullScreenEnabled = true;

    /**
     * Flag to indicate whether full screen icon is visible or not
     */
    private boolean mFullScreenIconVisible = true;

    /**
     * Flag to enable split view in full screen
     */
    private boolean mFullScreenSplitViewEnabled;

    /**
     * The position in the stream view for the video ad view
     */
    private int mPositionInStream = 0;

    /**
     * Whether the inline play/pause trackers have been registered
     */
    private volatile boolean mVideoViewTracked;

    /**
     * Whether the full-screen play/pause trackers have been registered
     */
    private volatile boolean mVideoViewTrackedInFullScreen;

    /**
     * The playback position of the currently displayed video
     */
    private long mPlaybackPosition = 0;

    /**
     * The playback duration of the currently displayed video
     */
    private long mPlaybackDuration = 0;

    /**
     * Minimum percent of the video that needs to be visible on screen for video to play or to track
     * video view.
     */
    private int mMinimumVisiblePercent = -1;

    /**
     * Listener on ad click
     */
    private OnVideoClickListener mVideoClickListener;

    /**
     * The video player context
     */
    private PlayerContext mPlayerContext = PlayerContext.INLINE;

    /**
     * The overlay provider
     */
    private VideoOverlayProvider mOverlayProvider;

    /**
     * Listener to handle (video) tracking
     */
    private final TrackListener mPlayTrackRuleListener = new TrackListener() {
        // The tracker callback does not play directly; it posts play() to the main handler so
        // player calls run on the main thread whatever thread the tracker calls back on.
        @Override
        public void doAfterTrack() {
            // start video view on main thread.
            FlurryAdModuleInternal.getInstance().postOnMainHandler(new Runnable() {
                @Override
                public void run() {
                    play();
                }
            });
        }
    };

    /**
     * Same as the play listener: pause() is posted to the main handler instead of being called
     * from the tracker callback.
     */
    private final TrackListener mPauseTrackRuleListener = new TrackListener() {
        @Override
        public void doAfterTrack() {
            // pause video on main thread.
            FlurryAdModuleInternal.getInstance().postOnMainHandler(new Runnable() {
                @Override
                public void run() {
                    pause();
                }
            });
        }
    };

    /**
     * Load the ad unit with the configured display properties into the given container. If auto
     * play is enabled, tracking of the video view starts.
     *
     * @param container      the view to host the actual video player
     * @param position       the position in the stream view
     * @throws IllegalStateException if an {@link VideoOverlayProvider} hasn't been set before
     *                               calling this method.
     */
    public void loadVideoAdView(ViewGroup container, int position) throws IllegalStateException {
        // The provider is checked before anything is stored, so a failed call leaves the previous
        // container and position untouched.
        if (mOverlayProvider == null) {
            throw new IllegalStateException("The video ad overlay provider can't be null. Provide a video ad overlay provider before calling this method.");
        }

        mContainer = container;
        mPositionInStream = position;

        // Without auto-play nothing is tracked here; tracking starts only through play, replay or
        // a full-screen request.
        if (autoPlayEnabled()) {
            startTrackVideoView();
        }
    }

    /**
     * Triggers video playback, if the video is in pause
     *
     * @return true if the request to play is accepted, false if there is no network
     */
    public boolean play() {
        // In this class play only resets quartile history and requests tracking. With no network
        // it returns false and neither step runs.
        boolean result = false;
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            // reset quartile history upon restarting, otherwise video metrics is incorrect
            resetQuartileHistory();
            startTrackVideoView();
            result = true;
        }

        return result;
    }

    /**
     * Play video in full screen mode
     *
     * @return true if the request to play in full screen is accepted, otherwise false, if network is disconnected,
     * full screen is disabled, or the video is already in full screen (it is replayed then).
     */
    public boolean playInFullScreen() {
        // Needs setVideoState and setNativeVideoAd first, since mVideoState and mAdUnit are used
        // without null checks.
        if (NetworkUtils.isNetworkConnected(getApplicationContext()) && fullScreenEnabled()) {
            if (!inFullScreen()) {
                // reset quartile history upon restarting, otherwise video metrics is incorrect
                if (mVideoState.playbackCompleted()) {
                    resetQuartileHistory();
                    notifyVideoReplayEvent();
                }
            } else {
                // Already in full screen: the video is replayed and false is returned, so callers
                // cannot treat false as meaning nothing happened.
                replay();
                return false;
            }

            // log click as impression
            mAdUnit.processLogStaticImpressionAfterClicked();
            return true;
        }

        return false;
    }

    /**
     * Replays the video. Calling {@link #replay} will trigger a video replay notification to ads server.
     *
     * @return always true
     */
    public boolean replay() {
        // reset quartile history upon restarting, otherwise video metrics is incorrect
        resetQuartileHistory();
        notifyVideoReplayEvent();
        startTrackVideoView();

        return true;
    }

    /**
     * Pauses the video, notifies the ad unit of its removal and releases the container and click listener.
     */
    public void destroy() {
        // Pause runs first, while the container and ad unit are still set; both are used by the
        // pause path and the container is cleared below.
        pause();

        // notify removed
        mAdUnit.notifyRemoved();
        mContainer = null;

        // make sure listeners can't be retained after destroy
        mVideoClickListener = null;
    }

    /**
     * Notify ads server the ad unit clicked.
     */
    public void notifyClicked() {
        final int interactionType = mAdUnit.getInteractionTypeVal();
        final boolean hasCallActionButton = mAdUnit.isCallActionAvailable();
        final boolean hasClickUrl = !TextUtils.isEmpty(mAdUnit.getClickUrlForFlurry());
        // Priority is click URL, then call-to-action button, then the whole content. Each branch
        // sets its own hit region before notifying, and only the last branch calls notifyClicked
        // instead of notifyCallToActionClicked.
        if (hasClickUrl) {
            // Click the call to action --- the url
            AdParams callToActionParam = AdParams.buildStreamImpression(mPositionInStream);
            mAdUnit.setClickHitRegion(0);
            mAdUnit.notifyCallToActionClicked(callToActionParam);
        } else if (hasCallActionButton) {
            // Click the call to action button
            AdParams callToActionParam = AdParams.buildStreamImpression(mPositionInStream);
            mAdUnit.setClickHitRegion(8);
            mAdUnit.notifyCallToActionClicked(callToActionParam);
        } else {
            // whole content is the call to action
            int hitRegion = 2;
            // Interaction type 1 switches the whole-content click to a different hit region.
            if (interactionType == 1) {
                hitRegion = 1;
            }
            AdParams callToActionParam = AdParams.buildStreamImpression(mPositionInStream);
            mAdUnit.setClickHitRegion(hitRegion);
            mAdUnit.notifyClicked(callToActionParam);
        }
    }

    /**
     * Set the video ad unit.
     * @param adUnit the {@link YahooNativeAdUnit} object
     */
    public void setNativeVideoAd(YahooNativeAdUnit adUnit) {
        mAdUnit = adUnit;

        // -1 means not set by the caller, so a value passed to setMinimumVisibilityPercent before
        // this call wins over the ad's value. From the ad, 0 becomes 50 and 30 stays 30. A caller
        // who sets 0 keeps 0, which every visibility check passes.
        if (mMinimumVisiblePercent == -1) {
            // use the value configured on the ad if it's not set; 0 falls back to 50
            int percent = mAdUnit.getVideoSection().getRequiredMinPixelsPercent();
            mMinimumVisiblePercent = percent == 0 ? 50 : percent;
        }
    }

    /**
     * Select if the video should be muted by default.
     *
     * @param enabled <code>true</code> to enable audio, <code>false</code> to mute audio. The initial setting defaults to false, (muted).
     */
    public void setAudioEnabled(boolean enabled) {
        mAudioEnabled = enabled;
    }

    /**
     * Select if the video should be muted by default in full screen.
     *
     * @param enabled <code>true</code> to enable audio, <code>false</code> to mute audio.
     */
    public void setFullScreenAudioEnabled(boolean enabled) {
        mFullScreenAudioEnabled = enabled;
    }

    /**
     * Setup if mute icon should be visible or not by default.
     *
     * @param visible <code>true</code> or <code>false</code>
     */
    public void setAudioIconVisible(boolean visible) {
        mAudioIconVisible = visible;
    }

    /**
     * Set video should auto-loop or not.<br>
     * <p/>
     * Use <code>setAutoLoopEnabled(true)</code> to automatically replay the video when it playbackCompleted.<br>
     * Use <code>setAutoLoopEnabled(false)</code> to have the video stop after it playbackCompleted.<br>
     * <p/>
     * The initial setting defaults to false, not auto-looping.
     *
     * @param autoLoop <code>true</code> to auto-loop, other <code>false</code>.
     */
    public void setAutoLoopEnabled(boolean autoLoop) {
        mAutoLoopEnabled = autoLoop;
    }

    /**
     * Enable auto play or not
     *
     * @param autoPlay <code>true</code> to enable auto play, otherwise <code>false</code>
     */
    public void setAutoPlayEnabled(boolean autoPlay) {
        mAutoPlayEnabled = autoPlay;
    }

    /**
     * Setup if seek bar should be visible or not by default.
     *
     * @param visible <code>true</code> or <code>false</code>
     */
    public void setSeekBarVisible(boolean visible) {
        mSeekBarVisible = visible;
    }

    /**
     * Setup if time indicator countdown should be visible or not by default.
     *
     * @param visible <code>true</code> or <code>false</code>
     */
    public void setTimeVisible(boolean visible) {
        mTimeVisible = visible;
    }

    /**
     * Set the flag for full screen feature.
     *
     * @param enabled true for enabling full screen feature, false for disabling full screen.
     */
    public void setFullScreenEnabled(boolean enabled) {
        mFullScreenEnabled = enabled;
    }

    /**
     * Setup if full-screen icon should be visible or not by default.
     *
     * @param visible <code>true</code> or <code>false</code>
     */
    public void setFullScreenIconVisible(boolean visible) {
        mFullScreenIconVisible = visible;
    }

    /**
     * Set the flag for a split-view full screen.
     *
     * @param enabled true to enable split view full screen, false to disable.
     */
    public void setFullScreenSplitViewEnabled(boolean enabled) {
        mFullScreenSplitViewEnabled = enabled;
    }

    /**
     * Set the minimum percentage of video player visible on screen to start playing video or to track video view
     *
     * @param minimumVisiblePercent the minimum visible percentage, value range from 0 - 100
     */
    public void setMinimumVisibilityPercent(final int minimumVisiblePercent) {
        // Not range-checked. Values above 100 never pass visibleEnough, and 0 or less always
        // passes.
        mMinimumVisiblePercent = minimumVisiblePercent;
    }

    /**
     * Set a click listener on video
     */
    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mVideoClickListener = listener;
    }

    /**
     * Set a listener on video load
     *
     * @param listener a {@link OnVideoLoadListener} object
     */
    public void setOnVideoLoadListener(OnVideoLoadListener listener) {
        mVideoLoadListener = listener;
    }

    /**
     * Set a listener on playback
     *
     * @param listener a {@link OnVideoPlaybackListener} object
     */
    public void setOnVideoPlaybackListener(OnVideoPlaybackListener listener) {
        mVideoPlaybackListener = listener;
    }

    /**
     * Sets a {@link VideoOverlayProvider} object as the control delegate to update
     * player control UI.
     */
    public void setOverlayProvider(VideoOverlayProvider provider) {
        mOverlayProvider = provider;
    }

    /**
     * sets the player's context, to determine the current player's context.
     * Default context is {@link PlayerContext#INLINE}.
     *
     * @param playerContext the player's context
     */
    public void setPlayerContext(PlayerContext playerContext) {
        mPlayerContext = playerContext;
    }

    /**
     * Get the status of the audio. This is the audio status controlled by this manager,
     * it is NOT the system's audio status.
     *
     * @return <code>true</code> if audio is enabled, <code>false</code> if audio
     * is disabled
     */
    public boolean audioEnabled() {
        return mAudioEnabled;
    }

    /**
     * Get the status of the audio in full screen. This is the audio status in full screen
     * controlled by this manager, it is NOT the system's audio status.
     *
     * @return <code>true</code> if audio is enabled, <code>false</code> if audio
     * is disabled
     */
    public boolean fullScreenAudioEnabled() {
        return mFullScreenAudioEnabled;
    }

    /**
     * Whether the mute icon is visible or not.
     *
     * @return <code>true</code> if audio control icon is enabled, <code>false</code> if audio
     * control icon is disabled
     */
    public boolean audioIconVisible() {
        return mAudioIconVisible;
    }

    /**
     * Get the status of auto-looping of the video for this manager.
     *
     * @return <code>true</code> if video auto-loop is enabled, <code>false</code>
     * if video auto-loop is disabled.
     */
    public boolean autoLoopEnabled() {
        return mAutoLoopEnabled;
    }

    /**
     * Return if auto play is enabled or not.
     */
    public boolean autoPlayEnabled() {
        return mAutoPlayEnabled;
    }

    /**
     * Whether the seek bar is visible or not.
     *
     * @return <code>true</code> if seek bar is visible, <code>false</code>
     * if seek bar is hidden.
     */
    public boolean seekBarVisible() {
        return mSeekBarVisible;
    }

    /**
     * Whether the time indicator countdown is visible or not.
     *
     * @return <code>true</code> if time indicator is visible, <code>false</code>
     * if time indicator is hidden.
     */
    public boolean timeVisible() {
        return mTimeVisible;
    }

    /**
     * Checks the full screen flag.
     *
     * @return <code>true</code> if the full screen feature is enabled,
     * <code>false</code> if the full screen feature is disabled.
     */
    public boolean fullScreenEnabled() {
        return mFullScreenEnabled;
    }

    /**
     * Whether the full screen icon is visible or not.
     *
     * @return <code>true</code> if full screen icon is enabled, <code>false</code> if full screen
     * icon is disabled
     */
    public boolean fullScreenIconVisible() {
        return mFullScreenIconVisible;
    }

    /**
     * Checks the split view full screen flag.
     *
     * @return <code>true</code> if the full screen split view is enabled,
     * <code>false</code> if the full screen split view is disabled.
     */
    public boolean fullScreenSplitViewEnabled() {
        return mFullScreenSplitViewEnabled;
    }

    public YahooNativeAdUnit getNativeAdUnit() {
        return mAdUnit;
    }

    public PlayerContext getPlayerContext() {
        return mPlayerContext;
    }

    /**
     * Starts to play a video and track the video view event
     */
    final class PlayTrackRule extends PlayPauseTrackRule {
        private PlayTrackRule() {
            super();
        }

        @Override
        public final boolean isRuleMatched() {
            boolean ruleMatched = true;
            if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                ruleMatched = false;
            } else if (!autoPlayEnabled() && !getVideoState().playbackPaused()) {
                ruleMatched = false;
            } else if (completed() || playing() || inError()) {
                ruleMatched = false;
            } else if (!hasWindowFocus() || !visibleEnough()) {
                ruleMatched = false;
            }

            return ruleMatched;
        }
    }

    /**
     * Pauses the playing video and stop tracking view event
     */
    final class PauseTrackRule extends PlayPauseTrackRule {
        private PauseTrackRule() {
            super();
        }

        @Override
        public final boolean isRuleMatched() {
            boolean ruleMatched = true;
            // Pause fires only for a playing video that has lost window focus or dropped below the
            // visibility threshold.
            if (!playing()) {
                ruleMatched = false;
            } else if (hasWindowFocus() && visibleEnough()) {
                ruleMatched = false;
            }

            return ruleMatched;
        }
    }

    /**
     * Starts to play a video and track the video view event in full screen mode
     */
    final class FullScreenPlayTrackRule extends FullScreenPlayPauseTrackRule {
        private FullScreenPlayTrackRule() {
            super();
        }

        @Override
        public final boolean isRuleMatched() {
            boolean ruleMatched = true;
            if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                ruleMatched = false;
            } else if (completed() || playing() || inError() || !inFullScreen()) {
                ruleMatched = false;
            } else if (!hasWindowFocus() || !visibleEnough()) {
                ruleMatched = false;
            }

            return ruleMatched;
        }
    }

    /**
     * Pauses the playing full-screen video and stop tracking view event
     */
    final class FullScreenPauseTrackRule extends FullScreenPlayPauseTrackRule {
        private FullScreenPauseTrackRule() {
            super();
        }

        @Override
        public final boolean isRuleMatched() {
            boolean ruleMatched = true;

            if (!playing() || !inFullScreen()) {
                ruleMatched = false;
            } else if (hasWindowFocus() && visibleEnough()) {
                ruleMatched = false;
            }

            return ruleMatched;
        }
    }

    public abstract boolean playing();

    abstract boolean paused();

    abstract boolean completed();

    public abstract void pause();

    abstract void seekTo(long pos);

    abstract boolean isMuted();

    public abstract void mute();

    public abstract void unMute();

    /**
     * Gets the {@link Context} object
     *
     * @return the {@link Context} object
     */
    final Context getApplicationContext() {
        return FlurryAdModuleInternal.getInstance().getApplicationContext();
    }

    /**
     * Get the container to host the video ad view
     *
     * @return the container view
     */
    final ViewGroup getContainer() {
        return mContainer;
    }

    /**
     * Gets the width of the view
     *
     * @return the width of the video view
     */
    final int getWidth() {
        return mContainer.getWidth();
    }

    /**
     * Gets the height of the view
     *
     * @return the height of the video view
     */
    final int getHeight() {
        return mContainer.getHeight();
    }

    /**
     * Gets the object that updates video ad controls
     *
     * @return an object that implements {@link VideoOverlayProvider}
     */
    final VideoOverlayProvider getOverlayProvider() {
        return mOverlayProvider;
    }

    /**
     * Called when the playback status changes; forwards it to the load listener
     */
    final void onPlaybackStatusChanged(int status, int errorCode) {
        if (mVideoLoadListener != null) {
            mVideoLoadListener.onVideoLoaded(status, errorCode);
        }
    }

    /**
     * Notifies a pause event to the ad unit
     */
    final void onPlaybackPaused() {
        notifyVideoEvent(15, AdParams.EMPTY);
    }

    /**
     * Get called when video is playing
     */
    final void onPlaybackPositionChanged(long position, long duration) {
        // Needs a container, because getHeight and getWidth read mContainer: call only between
        // loadVideoAdView and destroy. The event is flagged as full screen if either the player
        // context is FULLSCREEN or inFullScreen() is true.
        AdParams videoParam = AdParams.buildVideoViewParam(false,
                autoPlayEnabled() && NetworkUtils.isNetworkConnected(getApplicationContext()),
                getHeight(), getWidth(), isMuted(), mVideoState.playbackStarted(), mPlayerContext == PlayerContext.FULLSCREEN || inFullScreen(), position, duration);

        notifyVideoEvent(8, videoParam);

        mPlaybackDuration = duration;

        // Quartiles are computed only once a positive duration is known, which also keeps the
        // division below from dividing by zero.
        if (mPlaybackDuration > 0f) {
            // With auto-loop, a position lower than the last one means the video wrapped. It is
            // counted as the full duration so the 100% quartile of the finished lap can fire.
            // Example: last 29000 of 30000, now 500, so 30000 is used, which is 100%. The changed
            // position also reaches the playback listener below.
            final long reportedPosition = position;
            if (autoLoopEnabled() && mPlaybackPosition > position) {
                // video has been restarted
                // position should be video length
                position = duration;
            }
            // record new position
            mPlaybackPosition = reportedPosition;

            // The product is computed as a long, then as a float. Example: 7500 * 100 / 30000 =
            // 25.0.
            float currentPercentage = (position * 100 * 1.0f) / mPlaybackDuration;
            QuartileHistory.Quartile quartile = mVideoState.getQuartileHistory().getQuartileToFire(currentPercentage);
            // The history is asked again after each event, so several thresholds passed in one
            // update each get their own event (a jump from 10% to 80% yields 25, 50 and 75). The
            // loop ends only when getQuartileToFire returns null.
            while (quartile != null) {
                switch (quartile.getPercent()) {
                    case 0:
                        notifyVideoEvent(4, videoParam);
                        // The start quartile marks playback started and clears completed, so a
                        // replay leaves the completed state.
                        mVideoState.setPlaybackStarted(true);
                        mVideoState.setPlaybackCompleted(false);
                        break;
                    case 25:
                    case 50:
                    case 75:
                        // videoParam is reassigned, so a later quartile in the same loop is built
                        // from the params of the earlier one.
                        videoParam = AdParams.buildQuartileParams(quartile.getPercent(), videoParam);
                        notifyVideoEvent(6, videoParam);
                        break;
                    case 100:
                        videoParam = AdParams.buildQuartileParams(quartile.getPercent(), videoParam);
                        notifyVideoEvent(6, videoParam);
                        // With auto-loop the video is never marked completed, which keeps the
                        // inline rules valid and the quartile history from being reset.
                        if (!autoLoopEnabled()) {
                            mVideoState.setPlaybackCompleted(true);
                        }
                        break;
                    default:
                        break;
                }

                quartile = mVideoState.getQuartileHistory().getQuartileToFire(currentPercentage);
            }
        }

        if (mVideoPlaybackListener != null) {
            mVideoPlaybackListener.onVideoPlayback(position, duration);
        }
    }

    /**
     * Gets if we're in full screen mode or not
     *
     * @return true if we're in full screen mode
     */
    abstract boolean inFullScreen();

    /**
     * Gets the ad full screen container
     */
    abstract View fullScreenContainer();

    /**
     * Gets the video full screen container
     */
    abstract View fullScreenVideoContainer();

    /**
     * Set video state to the ad unit
     */
    final void setVideoState(final VideoState videoState) {
        // The state is pushed to the ad unit at once, so setNativeVideoAd must come first.
        mVideoState = videoState;
        saveVideoState();
    }

    /**
     * Get video state from the cached ad unit
     *
     * @return the video state object
     */
    final VideoState getVideoState() {
        return mVideoState;
    }

    /**
     * Extracts the file extension from the url
     *
     * @return the file extension name
     */
    final String getFileExtensionFromUrl(String url) {
        String extension = "";

        if (TextUtils.isEmpty(url)) {
            return extension;
        }

        int index = url.lastIndexOf('#');
        if (index > 0) {
            url = url.substring(0, index);
        }

        index = url.lastIndexOf('?');
        if (index > 0) {
            url = url.substring(0, index);
        }

        index = url.lastIndexOf('/');
        if (index >= 0) {
            url = url.substring(index + 1);
        }

        // A URL ending in '/' leaves an empty name and returns "".
        if (!url.isEmpty()) {
            index = url.lastIndexOf('.');
            extension = (index >= 0) ? url.substring(index + 1) : "";
        }

        return extension;
    }

    final void performVideoClick() {
        // A caller's click listener replaces the default behaviour entirely; neither full screen
        // nor click notification happens then.
        if (mVideoClickListener != null) {
            mVideoClickListener.onClick();
        } else {
            if (fullScreenEnabled()) {
                playInFullScreen();
            } else {
                notifyClicked();
            }
        }
    }

    /**
     * Start tracking of the video view
     */
    final void startTrackVideoView() {
        // Inline and full-screen rules have separate flags, so each set is registered at most once
        // while its flag is true.
        if (inFullScreen()) {
            startTrackVideoViewInFullScreen();
        } else {
            startTrackVideoViewInline();
        }
    }

    /**
     * Start tracking inline video view
     */
    private void startTrackVideoViewInline() {
        // The flag is set before the background runnable is posted and is cleared again by
        // isRuleValid when the inline rules become invalid. That lets a later call register fresh
        // rules, for example after a replay.
        if (!mVideoViewTracked) {
            mVideoViewTracked = true;
            FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new Runnable() {
                @Override
                public void run() {
                    // Both rules share one pair of listeners, so any registered play rule ends in
                    // play() and any pause rule in pause().
                    Tracker.getInstance().registerTracker(new PlayTrackRule(), mPlayTrackRuleListener);
                    Tracker.getInstance().registerTracker(new PauseTrackRule(), mPauseTrackRuleListener);
                }
            });
        } else {
            Flog.p(Log.DEBUG, TAG, "Video view has been tracked already");
        }
    }

    /**
     * Start tracking full-screen video view
     */
    private void startTrackVideoViewInFullScreen() {
        if (!mVideoViewTrackedInFullScreen) {
            mVideoViewTrackedInFullScreen = true;
            FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new Runnable() {
                @Override
                public void run() {
                    Tracker.getInstance().registerTracker(new FullScreenPlayTrackRule(), mPlayTrackRuleListener);
                    Tracker.getInstance().registerTracker(new FullScreenPauseTrackRule(), mPauseTrackRuleListener);
                }
            });
        } else {
            Flog.p(Log.DEBUG, TAG, "Video view in full screen has been tracked already");
        }
    }

    /**
     * Save the video state to the ad unit.
     */
    void saveVideoState() {
        mAdUnit.setVideoState(mVideoState);
    }

    /**
     * Reset quartile history
     */
    private void resetQuartileHistory() {
        // History is cleared only after a completed, non-looping run. A restart mid-video keeps
        // it, so quartiles already sent are not sent again.
        if (mVideoState.playbackCompleted() && !autoLoopEnabled()) {
            mVideoState.getQuartileHistory().reset();
        }
    }

    /**
     * Notify a video replay event to ads server
     */
    private void notifyVideoReplayEvent() {
        // A replay is reported at position 0 with the last known duration, and with auto-play
        // reported as false.
        final AdParams videoParam = AdParams.buildVideoViewParam(false, false, getHeight(), getWidth(), isMuted(), mVideoState.playbackStarted(), mPlayerContext == PlayerContext.FULLSCREEN || inFullScreen(), 0, mPlaybackDuration);
        notifyVideoEvent(9, videoParam);
    }

    /**
     * Notify ads server of a video life cycle event
     *
     * @param eventCode a video life cycle event code
     * @param param     the parameters of the event
     */
    private void notifyVideoEvent(int eventCode, AdParams param) {
        mAdUnit.notifyVideoEvent(eventCode, param);
    }

    /**
     * Is the player currently in error state?
     *
     * @return Is the player currently in error state?
     */
    abstract boolean inError();

    /**
     * This class provides rules to determine if both play and pause events should be triggered.
     */
    abstract class PlayPauseTrackRule implements TrackRule {
        private PlayPauseTrackRule() {}

        @Override
        public boolean isRuleValid() {
            boolean ruleValid = true;
            // A missing tracking view invalidates the rule and clears the flag so tracking can be
            // registered again later.
            if ((mAdUnit.getTrackingViewForVideo() == null)) {
                Flog.p(Log.DEBUG, TAG, "Tracking view is null");
                mVideoViewTracked = false;
                ruleValid = false;
            }
            // Inline tracking stops once a non-looping video completes, on error, or on entering
            // full screen, where the full-screen rules take over.
            if ((!autoLoopEnabled() && completed()) || inError() || inFullScreen()) {
                mVideoViewTracked = false;
                ruleValid = false;
            }

            return ruleValid;
        }

        /**
         * Get if the inline video player is at least mMinimumVisiblePercent of percent visible
         *
         * @return if the inline video player is at least mMinimumVisiblePercent of percent visible
         */
        boolean visibleEnough() {
            // With the percent still -1 (never set and no ad assigned), every visible percentage
            // passes.
            return ViewUtils.getVisiblePercent(mAdUnit.getTrackingViewForVideo()) >= mMinimumVisiblePercent;
        }

        /**
         * Get if the inline video view has focus or not
         *
         * @return if the inline video view has focus or not
         */
        boolean hasWindowFocus() {
            View view = mAdUnit.getTrackingViewForVideo();
            // A null tracking view counts as having no focus, so the play rule cannot match and
            // the pause rule matches while playing.
            return view != null && ViewUtils.hasWindowFocus(view);
        }
    }

    /**
     * This class provides rules to determine if both play and pause events should be triggered
     * for a full-screen video player.
     */
    abstract class FullScreenPlayPauseTrackRule implements TrackRule {
        private FullScreenPlayPauseTrackRule() {}

        @Override
        public boolean isRuleValid() {
            boolean ruleValid = true;

            // Unlike the inline rule, completion ends full-screen tracking even with auto-loop on;
            // leaving full screen does too.
            if (completed() || inError() || !inFullScreen()) {
                mVideoViewTrackedInFullScreen = false;
                ruleValid = false;
            }

            return ruleValid;
        }

        /**
         * Get if the full-screen video player is at least mMinimumVisiblePercent of percent visible
         *
         * @return if the full-screen video player is at least mMinimumVisiblePercent of percent visible
         */
        boolean visibleEnough() {
            // Visibility is measured on the video container, while focus below is taken from the
            // outer full-screen container.
            return ViewUtils.getVisiblePercent(fullScreenVideoContainer()) >= mMinimumVisiblePercent;
        }

        /**
         * Get if the full-screen video player view has focus or not
         *
         * @return if the full-screen video player view has focus or not
         */
        boolean hasWindowFocus() {
            View view = fullScreenContainer();
            return view != null && ViewUtils.hasWindowFocus(view);
        }
    }

    /**
     * FULLSCREEN marks video events as full screen even when inFullScreen() reports false.
     */
    public enum PlayerContext {
        INLINE,
        FULLSCREEN
    }

}
