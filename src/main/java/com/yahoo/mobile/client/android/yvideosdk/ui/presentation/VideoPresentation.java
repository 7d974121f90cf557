/*
 * Drives one video presentation: a UI layer bound to a YVideoToolbox that can be pushed onto,
 * popped from or swapped into a doubly linked stack of presentations. Push, swap, present and an
 * ordinary pop first set a direction and a source or target. Then executeTransition stamps a fresh
 * transition id and runs start, swapSurfaces and end through a TransitionController, which
 * notifies PresentationListeners and asks the toolbox to start the transition, remap sinks and
 * finish. The load and play states of a registered main VideoSink map onto content states, which
 * nowPresenting also copies from the outgoing presentation. Around this the class loads poster
 * bitmaps, forwards instrumentation extras, logs telemetry through the media player manager and
 * builds pop-out and cast overlays in the container view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pair;
import androidx.core.widget.TextViewCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerViewChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.NotInPopoutEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.ui.AsyncBitmapLoader;
import com.dratemex.mobile.client.android.player.ui.BitmapLoader;
import com.dratemex.mobile.client.android.player.ui.ScaleUtils;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.MediaPlayerManager;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastPlaybackListener;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtilImpl;
import com.yahoo.mobile.client.android.yvideosdk.manager.PosterSettable;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Implements BitmapLoader.LoadCallback so poster loads started in setPosterUrl report back to
 * onLoadingComplete or onLoadFailed, and PosterSettable so a poster URL can be handed in from
 * outside.
 */
public abstract class VideoPresentation implements BitmapLoader.LoadCallback, PosterSettable {

    private static final String TAG = VideoPresentation.class.getSimpleName();

    /**
     * Progress of the current transition: push, pop, swap and present set BEFORE_START,
     * startingTransition moves to STARTED, swapTransitionSurfaces to SWAPPED, and endingTransition
     * back to NONE.
     */
    public static final int TRANSITION_STATE_NONE = 0;
    public static final int TRANSITION_STATE_BEFORE_START = 1;
    public static final int TRANSITION_STATE_STARTED = 2;
    public static final int TRANSITION_STATE_SWAPPED = 3;

    /**
     * Values for mTransitionDirection; an idle direction is 0, the same value as
     * TRANSITION_STATE_NONE, which is what isTransitioning and endingTransition compare and
     * assign.
     */
    public static final int TRANSITION_TO = 1;
    public static final int TRANSITION_FROM = 2;

    /**
     * Content states are changed only through enterContentState, mostly from the main sink
     * listener; a new presentation starts UNINITIALIZED, and listeners hear only real changes.
     */
    public static final int CONTENT_STATE_UNINITIALIZED = 0;
    public static final int CONTENT_STATE_ACTIVE = 1;
    public static final int CONTENT_STATE_DORMANT = 2;
    public static final int CONTENT_STATE_ERROR = 3;
    public static final int CONTENT_STATE_COMPLETE = 4;

    /**
     * Notified by setIsActive after onResume or onPause has run, and only when the active flag
     * actually changes.
     */
    public interface ActiveStateListener {
        void onActiveStateChanged(boolean isActive);
    }

    /**
     * Binds one transition id to the three steps. If cancelTransition or endingTransition has
     * bumped mTransitionID since this object was made, every step returns false and does nothing,
     * so an outdated controller cannot advance a newer transition.
     */
    class Transitioner implements TransitionController {
        private final int mId;

        Transitioner(int id) {
            mId = id;
        }

        @Override
        public boolean start() {
            return startingTransition(mId);
        }

        @Override
        public boolean swapSurfaces() {
            return swapTransitionSurfaces(mId);
        }

        @Override
        public boolean end() {
            return endingTransition(mId);
        }
    }

    private List<MediaTrack> mAudioTracks;
    private boolean mAutoPopOut;
    private VideoSink mMainContentSink;
    protected VideoSink.Listener mMainSinkListener;
    private Context mContext;
    private FrameLayout mContainer;
    /**
     * Pending poster load; setPosterUrl cancels it before starting another, and both load
     * callbacks and destroy set it to null.
     */
    private BitmapLoader.Cancelable imageRequest;
    /**
     * Created only when the constructor gets a non-null Context; while it is null, setPosterUrl
     * does nothing, and destroy clears it.
     */
    private BitmapLoader imageLoader;

    // Determine if current bitmap is best bitmap
    private boolean hasBestBitmap;


    /**
     * Decides whether the toolbox's current video may keep playing here. With continuous play on
     * and no container, the answer is yes; otherwise the autoplay options pair is read from the
     * container's tag or its parent's, and a missing pair also means yes. With a pair, the video
     * passes if the options set a channel, name it as the video id, list it in the UUID list or
     * hold metadata for the same video. With continuous play off, the answer is whether it is the
     * delegate's seed video.
     */
    public boolean canContinuePlaying(@Nullable YVideoToolbox toolbox) {

        // If continuous play is enabled and there is no container, let it continue playing.
        if (isContinuousPlayEnabled() && getContainer() == null) {
            return true;
        }

        if (isContinuousPlayEnabled() && toolbox != null && getContainer() != null) {
            InputOptions inputOptions = null;
            Pair config = null;

            // The container's own tag wins; the parent is consulted only when the container has no
            // tag under this key.
            if (getContainer().getTag(R.id.autoplay_manager_options_tag_key) != null) {
                config = (Pair) getContainer()
                    .getTag(R.id.autoplay_manager_options_tag_key);
            } else if (getContainer().getParent() != null &&
                ((View) getContainer().getParent()).getTag(R.id.autoplay_manager_options_tag_key) != null) {
                config =
                    (Pair) ((View) getContainer().getParent())
                        .getTag(R.id.autoplay_manager_options_tag_key);
            }

            if (config == null) {
                return true;
            }


            // The pair's first element must be an InputOptions, or this cast throws
            // ClassCastException.
            inputOptions = (InputOptions) config.first;

            if (toolbox.getVideoInfo() != null) {
                YVideo yVideo = toolbox.getVideoInfo().getYVideo();

                // Check if a channel id or alias is set
                boolean hasChannel = false;
                // Either a channel id or a channel alias makes the method return true whatever
                // video is playing.
                if (!TextUtils.isEmpty(inputOptions.getChannelId())) {
                    hasChannel = true;
                }

                if (!TextUtils.isEmpty(inputOptions.getChannelAlias())) {
                    hasChannel = true;
                }

                // Check video id is same as first video in list
                boolean firstVideoMatched = false;
                firstVideoMatched = yVideo.getId().equals(inputOptions.getVideoId());

                // Check if videoPLayer lists the current playing video
                boolean videoUUIDMatched = false;
                if (inputOptions.getVideoUUidList() != null) {
                    videoUUIDMatched = inputOptions.getVideoUUidList().contains(yVideo.getId());
                }

                boolean videoMetaMatched = false;
                if (inputOptions.getVideoMetadataList() != null) {
                    // The loop does not stop at a match; the flag can only turn true, never back
                    // to false.
                    for (YVideoMetadata metadata : inputOptions.getVideoMetadataList()) {
                        if (metadata.getVideoInfo().getYVideo().isSameVideoAs(yVideo)) {
                            videoMetaMatched = true;
                        }
                    }
                }

                // Example: options with video id A, no channel and a UUID list holding B, while B
                // plays: firstVideoMatched is false but videoUUIDMatched is true, so playback may
                // continue.
                return firstVideoMatched || videoUUIDMatched || videoMetaMatched || hasChannel;


            } else {
                // Continuous play is on and a config exists, but the toolbox has no video info to
                // compare, so playback may not continue.
                return false;
            }


        } else if (toolbox != null && toolbox.getVideoInfo() != null && toolbox.getContinuousPlayDelegate() != null) {
            // Without continuous play, only the seed video of the delegate's playlist may
            // continue; the delegate's playlist and its seed info must be non-null here.
            return toolbox.getContinuousPlayDelegate().getVideoPlayList().getSeedVideoInfo().getYVideo().isSameVideoAs(toolbox.getVideoInfo().getYVideo());

        }

        // Reached when continuous play is off and the toolbox, its video info or its delegate is
        // missing, and also when continuous play is on with a container but no toolbox.
        return false;
    }

    /**
     * While true, setPosterUrl returns at once; updatePresentationWithYVideo and
     * updatePresentationWithMediaItem set it back to false when content changes.
     */
    public void setHasBestBitmap(boolean hasBestBitmap) {
        this.hasBestBitmap = hasBestBitmap;
    }

    private boolean hasBestBitmap() {
        return hasBestBitmap;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Empty in this class.
     */
    public void requestFocus() {

    }

    /**
     * Returns the toolbox set by push, swap, present or setPreviousPresentation; it is null before
     * any of those, after a pop completes, after present(null) and after destroy.
     */
    @Deprecated
    public @Nullable
    YVideoToolbox getPlayer() {
        return mPlayer;
    }

    /**
     * Maps the sink's loading and play states onto content states. PLAY_STATE_ERROR leads to
     * ERROR under LOAD_STATE_NOT_LOADING and to ACTIVE under LOAD_STATE_LOADING.
     */
    protected VideoSink.Listener createMainSinkListener() {
        // Builds a new listener on each call; setMainContentSink calls this only once and reuses
        // the same listener for later sinks.
        return new VideoSink.Listener.Base() {
            @Override
            public void onLoadingStateChanged(VideoSink sink, int state, int prev) {
                super.onLoadingStateChanged(sink, state, prev);
                if (state == VideoSink.LOAD_STATE_NOT_LOADING) {
                    // we are attached to the sink's state
                    if (sink.getPlayState() == VideoSink.PLAY_STATE_ERROR) {
                        enterContentState(CONTENT_STATE_ERROR);
                    }
                } else if (state == VideoSink.LOAD_STATE_LOADING) {
                    if (sink.getPlayState() == VideoSink.PLAY_STATE_ERROR) {
                        enterContentState(CONTENT_STATE_ACTIVE);
                    }

                }

            }

            @Override
            public void onPlayStateChanged(VideoSink sink, int state, int prev) {
                super.onPlayStateChanged(sink, state, prev);
                // Map the sink's play state onto this presentation's content state.
                if (state == VideoSink.PLAY_STATE_PLAYING ||
                    state == VideoSink.PLAY_STATE_STARTING ||
                    (sink.getLoadingState() == VideoSink.LOAD_STATE_LOADING
                        && state == VideoSink.PLAY_STATE_ERROR
                    )
                ) {
                    // Example: the sink reports PLAY_STATE_ERROR while its loading state is
                    // LOAD_STATE_LOADING, so content stays ACTIVE; the same error once loading has
                    // stopped goes to the ERROR branch instead.
                    enterContentState(CONTENT_STATE_ACTIVE);
                } else if (state == VideoSink.PLAY_STATE_POST_PLAY) {
                    enterContentState(CONTENT_STATE_COMPLETE);
                } else if (state == VideoSink.PLAY_STATE_ERROR) {
                    enterContentState(CONTENT_STATE_ERROR);
                } else {
                    // Any other play state counts as DORMANT; enterContentState ignores repeats,
                    // so listeners are told only when the state actually changes.
                    enterContentState(CONTENT_STATE_DORMANT);
                }
            }

        };
    }

    public VideoSink getMainContentSink() {
        return mMainContentSink;
    }

    /**
     * Moves the one shared listener from the old sink to the new one, so state callbacks arrive
     * only from the current sink. Passing null detaches without registering anything; the listener
     * is created lazily once and kept for later sinks.
     */
    public void setMainContentSink(VideoSink mMainContentSink) {

        // Unregister the listener from the previous sink.
        if (this.mMainContentSink != null && mMainSinkListener != null) {
            this.mMainContentSink.unregisterListener(mMainSinkListener);
        }

        this.mMainContentSink = mMainContentSink;

        if (mMainContentSink != null) {
            if (mMainSinkListener == null) {
                mMainSinkListener = createMainSinkListener();
            }
            this.mMainContentSink.registerListener(mMainSinkListener);
        }
    }

    /**
     * mPrevExperienceName holds the experience of the presentation this one replaced or was pushed
     * over; getExperienceName falls back to it when no name has been set.
     */
    private String mExperienceName;
    private String mPrevExperienceName;
    private String mExperienceMode;
    private Map<String, Object> mInstrumentationExtras;
    /**
     * Defaults to WINDOWED; this class only stores the value for callers.
     */
    private YVideoPlayer.WindowState windowState = YVideoPlayer.WindowState.WINDOWED;

    public void setExperienceName(String mExperienceName) {
        this.mExperienceName = mExperienceName;
    }

    public String getExperienceName() {
        if (mExperienceName != null) {
            return mExperienceName;
        }

        return mPrevExperienceName;
    }

    public void setExperienceMode(String mExperienceMode) {
        this.mExperienceMode = mExperienceMode;
    }

    /**
     * Packs the current mode and name into one event and passes it to the media player manager,
     * which logs it once a player is available.
     */
    private void logExperienceUpdateEvent(YVideoToolbox toolbox) {
        ExperienceUpdateEvent experienceMetadata = new ExperienceUpdateEvent();
        experienceMetadata.setExperienceMode(getExperienceMode());
        experienceMetadata.setExperienceName(getExperienceName());
        logWhenMediaPlayerAvailable(experienceMetadata, toolbox);
    }

    private void logViewChangedEvent(FrameLayout currentContainer, YVideoToolbox toolbox) {
        logWhenMediaPlayerAvailable(new ContainerViewChangedEvent(currentContainer), toolbox);
    }

    public String getExperienceMode() {
        return mExperienceMode;
    }

    public Map<String, Object> getInstrumentationExtras() {
        return mInstrumentationExtras;
    }

    /**
     * Replaces the whole extras map and, when a main sink with an instrumentation listener exists,
     * hands the map to that listener at once.
     */
    public void setInstrumentationParameters(@Nullable Map<String, Object> instrumentationExtras) {
        mInstrumentationExtras = instrumentationExtras;

        if (getMainContentSink() != null && getMainContentSink().getInstrumentationListener() != null) {
            getMainContentSink()
                .getInstrumentationListener()
                .setInstrumentationExtras(mInstrumentationExtras);
        }
    }

    /**
     * A sorted TreeMap is created on the first non-null value; a null value removes the key, and
     * with no map yet a null value changes nothing. Example: adding ("a","1") then ("a", null)
     * leaves an empty map, which is still handed to the sink's instrumentation listener.
     */
    public void addInstrumentationParameter(String key, String value) {
        if (mInstrumentationExtras == null && value != null) {
            mInstrumentationExtras = new TreeMap<>();
        }
        if (mInstrumentationExtras != null) {
            if (value == null) {
                mInstrumentationExtras.remove(key);
            } else {
                mInstrumentationExtras.put(key, value);
            }
        }

        if (getMainContentSink() != null && getMainContentSink().getInstrumentationListener() != null) {
            getMainContentSink()
                .getInstrumentationListener()
                .setInstrumentationExtras(mInstrumentationExtras);
        }
    }

    public YVideoPlayer.WindowState getWindowState() {
        return windowState;
    }

    public void setWindowState(YVideoPlayer.WindowState windowState) {
        this.windowState = windowState;
    }

    /**
     * Caller-set flags read back by the getters below; nowPresenting clears shouldPopBack when
     * auto pop-out is on.
     */
    private boolean mWillAutoPlay;
    private boolean shouldPopBack;
    private boolean shouldCast;
    private boolean mContinuousPlayEnabled = false;

    public String getLightboxVideosMode() {
        return mLightboxVideosMode;
    }

    public void setLightboxVideosMode(String lightboxVideosMode) {
        mLightboxVideosMode = lightboxVideosMode;
    }

    /**
     * Default lightbox mode until setLightboxVideosMode replaces it.
     */
    private String mLightboxVideosMode = "related-videos";

    public void setActiveStateListener(ActiveStateListener listener) {
        mActiveStateListener = listener;
    }

    public ActiveStateListener getActiveStateListener() {
        return mActiveStateListener;
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners during a callback without
     * disturbing the loop that is notifying.
     */
    private final CopyOnWriteArraySet<PresentationListener> mPresentationListeners
        = new CopyOnWriteArraySet<>();

    public void addPresentationListener(PresentationListener l) {
        mPresentationListeners.add(l);
    }

    public void removePresentationListener(PresentationListener l) {
        mPresentationListeners.remove(l);
    }

    public PresentationControlListener getPresentationControlListener() {
        return mPresentationControlListener;
    }

    public CastPlaybackListener getCastPlaybackListener() {
        return mCastPlaybackListener;
    }

    protected PresentationControlListener mPresentationControlListener;
    protected CastPlaybackListener mCastPlaybackListener;

    public void setPresentationControlListener(PresentationControlListener presentationControlListener) {
        mPresentationControlListener = presentationControlListener;
    }

    /**
     * Keeps the listener so unregisterCastPlaybackListener, which destroy also calls, removes the
     * same instance from the cast manager singleton.
     */
    public void registerCastPlaybackListener(CastPlaybackListener castPlaybackListener) {
        mCastPlaybackListener = castPlaybackListener;
        CastManager.getInstance().addCastPlaybackListener(mCastPlaybackListener);
    }


    public void unregisterCastPlaybackListener() {
        CastManager.getInstance().removeCastPlaybackListener(mCastPlaybackListener);
    }

    public List<MediaTrack> getMultiAudioTrackList() {
        return mAudioTracks;
    }

    protected ActiveStateListener mActiveStateListener;
    private boolean mIsActive = true;

    private VideoPresentation mPrevPresentation; // Presentation below this one on the stack.
    private VideoPresentation mNextPresentation; // Presentation pushed on top of this one.
    /**
     * Current content state; written only by enterContentState.
     */
    private int mContentState = CONTENT_STATE_UNINITIALIZED;
    /**
     * 0 when idle, otherwise TRANSITION_TO or TRANSITION_FROM.
     */
    private int mTransitionDirection;
    // TODO: is there a difference between mTransitioningFrom/To, and mPrevPresentation/mNextPresentation?
    private VideoPresentation mTransitioningFrom;
    private VideoPresentation mTransitioningTo;
    private int mTransitionState = TRANSITION_STATE_NONE;
    /**
     * Incremented when a transition starts, when it is cancelled and when it ends; a Transitioner
     * holding an older id has its steps ignored.
     */
    private int mTransitionID = 0;

    /**
     * Read back through wasPoppedByBackButton; nothing in this class resets it.
     */
    private boolean mPoppedByBackButton = false;

    /**
     * Set at the end of destroy; wasPoppedTo returns early once it is set.
     */
    private boolean mWasDestroyed = false;

    /**
     * Created on the first request to show it in setPopOutVisible and added to the container then.
     */
    private AppCompatImageView mPopoutPlayButton;

    private FrameLayout mCastOverlay;
    private TextView mCastTextMessage;
    private MediaRouteButton mediaRouteButton;
    private YVideoToolbox mPlayer;

    /**
     * Context may be null; then no image loader exists and poster loading stays off for this
     * instance.
     */
    public VideoPresentation(Context context, String experienceName) {
        mContext = context;
        mExperienceName = experienceName;
        if (mContext != null) {
            imageLoader = new AsyncBitmapLoader(mContext);
        }

    }

    /**
     * Tells the presentation below that it is being pushed from and remembers its experience name,
     * before listeners hear about the push.
     */
    @CallSuper
    protected void onPushing() {
        if (mPrevPresentation != null) {
            mPrevPresentation.beingPushedFrom(this);
            mPrevExperienceName = mPrevPresentation.getExperienceName();
        }
        for (PresentationListener l : mPresentationListeners) {
            l.onPushing(this, mPrevPresentation);
        }
    }

    /**
     * Runs from endingTransition once a push or swap has finished.
     */
    @CallSuper
    protected void onPushed() {
        for (PresentationListener l : mPresentationListeners) {
            l.onPushed(this, mPrevPresentation);
        }
    }

    /**
     * Runs at the start of an ordinary pop, before its transition executes.
     */
    @CallSuper
    protected void onPopping() {
        for (PresentationListener l : mPresentationListeners) {
            l.onPopping(this, mPrevPresentation);
        }
    }

    /**
     * Tells the presentation below that it is uncovered again, then drops the remembered
     * experience name; wasPoppedTo throws if that presentation's next link is not this one.
     */
    @CallSuper
    protected void onPopped() {
        if (mPrevPresentation != null) {
            mPrevPresentation.wasPoppedTo(this);
        }
        mPrevExperienceName = null;
        for (PresentationListener l : mPresentationListeners) {
            l.onPopped(this, mPrevPresentation);
        }
    }

    /**
     * Called from startingTransition when arriving; the outgoing presentation comes from
     * mTransitioningFrom.
     */
    @CallSuper
    protected void onTransitioningTo() {
        for (PresentationListener l : mPresentationListeners) {
            l.onTransitioningTo(this, getTransitioningFrom());
        }
    }

    @CallSuper
    protected void onTransitionedTo() {
        for (PresentationListener l : mPresentationListeners) {
            l.onTransitionedTo(this, getTransitioningFrom());
        }
    }

    /**
     * Called from startingTransition when leaving; the incoming presentation comes from
     * mTransitioningTo.
     */
    @CallSuper
    protected void onTransitioningFrom() {
        for (PresentationListener l : mPresentationListeners) {
            l.onTransitioningFrom(this, getTransitioningTo());
        }
    }

    @CallSuper
    protected void onTransitionedFrom() {
        for (PresentationListener l : mPresentationListeners) {
            l.onTransitionedFrom(this, getTransitioningTo());
        }
    }

    /**
     * Requires a main sink; setIsActive calls this when the flag turns false.
     */
    protected void onPause() {
        getMainContentSink().onPause();
    }

    /**
     * Requires a main sink; setIsActive calls this when the flag turns true.
     */
    protected void onResume() {
        getMainContentSink().onResume();
    }

    public VideoPresentation getPreviousPresentation() {
        return mPrevPresentation;
    }

    public VideoPresentation getTransitioningFrom() {
        return mTransitioningFrom;
    }

    public VideoPresentation getTransitioningTo() {
        return mTransitioningTo;
    }

    public int getTransitionDirection() {
        // 0 : none
        // 1 : to
        // 2 : from
        return mTransitionDirection;
    }

    @VisibleForTesting
    public void setTransitionDirection(int direction) {
        mTransitionDirection = direction;
    }

    /**
     * Makes this the toolbox's presentation without changing stack links. A null toolbox means
     * shutting down: direction becomes FROM with no target, and with mPlayer cleared the toolbox
     * calls are skipped so only listeners are told. If the toolbox already shows this
     * presentation, it returns without a transition.
     */
    @CallSuper
    public void present(YVideoToolbox ytal) {
        if (ytal == null) {
            // shutting down.
            mPlayer = null;
            mTransitionDirection = TRANSITION_FROM;
            mTransitioningTo = null;
        } else {
            if (ytal.getPresentation() == this) {
                return;
            }

            mPlayer = ytal;
            mTransitionDirection = TRANSITION_TO;
            mTransitioningFrom = ytal.getPresentation();
            mPrevExperienceName = mTransitioningFrom != null ? mTransitioningFrom.getExperienceName() : null;
        }

        mTransitionState = TRANSITION_STATE_BEFORE_START;

        executeTransition();
    }

    /**
     * Records the presentation now on top so wasPoppedTo can check that the same one is the one
     * popping back.
     */
    protected void beingPushedFrom(VideoPresentation nextPresentation) {
        mNextPresentation = nextPresentation;

        for (PresentationListener l : mPresentationListeners) {
            l.onPushingFrom(this, mNextPresentation);
        }
    }

    /**
     * Ignored after destroy; otherwise the popping presentation must be the one recorded by
     * beingPushedFrom, or an IllegalStateException is thrown.
     */
    protected void wasPoppedTo(VideoPresentation nextPresentation) {
        if (mWasDestroyed) {
            return;
        }

        if (mNextPresentation != nextPresentation) {
            throw new IllegalStateException("wasPopped() by unknown presentation");
        }

        for (PresentationListener l : mPresentationListeners) {
            l.onPoppedTo(this, mNextPresentation);
        }

        // clear mNextPresentation.
        mNextPresentation = null;
    }

    /**
     * The toolbox's current presentation becomes the one below; a null toolbox throws
     * NullPointerException. Setting mTransitioningFrom equal to the previous presentation is what
     * makes isPushing true, so endingTransition later runs onPushed.
     */
    @CallSuper
    public void push(YVideoToolbox ytal) {
        mPlayer = ytal;
        mTransitionDirection = TRANSITION_TO;
        mPrevPresentation = ytal.getPresentation();
        mTransitioningFrom = mPrevPresentation;
        mTransitionState = TRANSITION_STATE_BEFORE_START;

        onPushing();
        executeTransition();
    }


    /**
     * Returns the presentation that will be exposed. A pop during a pop does nothing more; a pop
     * during a push cancels that push. When another presentation sits on top, this one is unlinked
     * from the middle with no transition and no listener calls.
     */
    @CallSuper
    public VideoPresentation pop() {
        if (mPrevPresentation == null) {
            // TODO: throw illegal state exception?
            Log.d(TAG, "pop() called with no previous presentation on the stack; disposing of player");
        }

        if (isPopping()) {
            return mPrevPresentation;
        }

        if (isPushing()) {
            // TODO: We may want a pendingTransition system some day.
            Log.d(TAG, "Trying to pop while in the middle of a push?");
            // The previous presentation is captured before cancelTransition, which can run
            // endingTransition and clear links.
            VideoPresentation prev = mPrevPresentation;
            cancelTransition();
            return prev;
        }

        VideoPresentation localPrev = mPrevPresentation;
        VideoPresentation localNext = mNextPresentation;

        if (localNext == null) {
            // this is normal case of being popped to/from
            mTransitionDirection = TRANSITION_FROM;
            // Targeting the previous presentation with direction FROM is what isPopping checks, so
            // endingTransition runs onPopped and destroys the toolbox when nothing lies below.
            mTransitioningTo = localPrev;

            mTransitionState = TRANSITION_STATE_BEFORE_START;
            onPopping();

            executeTransition();

        } else {
            // we are in the middle of the stack.  We have to unlink ourselves
            // without running through transition logic.

            localNext.mPrevPresentation = localPrev;
            // Links the two neighbours to each other; this presentation's own links are left
            // unchanged.
            if (localPrev != null) {
                localPrev.mNextPresentation = localNext;
            }
        }
        return localPrev;
    }

    // Replaces the toolbox's current presentation with this one.
    @CallSuper
    public void swap(YVideoToolbox ytal) {
        // Takes over the current presentation's place in the stack: the one below it becomes this
        // one's previous, and the replaced presentation loses its links and toolbox. With nothing
        // below, the replaced one keeps its links and this one starts with no previous. The
        // toolbox must already show a presentation. Since mTransitioningFrom equals
        // mPrevPresentation, endingTransition treats the swap as a push.
        mPlayer = ytal;
        mTransitionDirection = TRANSITION_TO;
        VideoPresentation sourcePresentation = ytal.getPresentation();
        mPrevPresentation = sourcePresentation.getPreviousPresentation();
        if (mPrevPresentation != null) {
            mPrevPresentation.mNextPresentation = this;
            sourcePresentation.mPrevPresentation = null;
            sourcePresentation.mPlayer = null;
            sourcePresentation.mNextPresentation = null;
        }
        mTransitioningFrom = mPrevPresentation;
        mTransitionState = TRANSITION_STATE_BEFORE_START;

        onPushing();
        executeTransition();
    }

    /**
     * Inserts presentation directly below this one and gives the whole chain below it this
     * toolbox. Example: for stack A under C, C.setPreviousPresentation(B) sets A.next to B, B.prev
     * to A, C.prev to B and B.next to C, and both B and A take C's toolbox.
     */
    public void setPreviousPresentation(VideoPresentation presentation) {
        VideoPresentation friend = presentation.mNextPresentation;
        if (friend != null) {
            friend.mPrevPresentation = null;
        }

        if (mPrevPresentation != null) {
            mPrevPresentation.mNextPresentation = presentation;
            presentation.mPrevPresentation = mPrevPresentation;
        }

        mPrevPresentation = presentation;
        mPrevPresentation.mNextPresentation = this;

        friend = mPrevPresentation;
        while (friend != null) {
            // A toolbox that is already this one's, or already destroyed, is left alone; any other
            // one is destroyed before it is replaced.
            if (friend.mPlayer != null && friend.mPlayer != mPlayer && !friend.mPlayer.isDestroyed()) {
                friend.mPlayer.destroy();
            }
            friend.mPlayer = mPlayer;
            friend = friend.mPrevPresentation;
        }

    }

    /**
     * Any set direction counts, and so does being the toolbox's shown presentation while another
     * is linked on top.
     */
    public boolean isTransitioning() {
        return getTransitionDirection() != TRANSITION_STATE_NONE
            || (mNextPresentation != null && isPresenting());
    }

    /**
     * True during a push or swap, since both make the source equal to the previous presentation.
     */
    public boolean isPushing() {
        return getTransitionDirection() == TRANSITION_TO
            && getTransitioningFrom() == getPreviousPresentation();
    }

    /**
     * True during an ordinary pop, since it makes the target equal to the previous presentation.
     */
    public boolean isPopping() {
        return getTransitionDirection() == TRANSITION_FROM
            && getTransitioningTo() == getPreviousPresentation();
    }

    /**
     * Bumps the id first so the running Transitioner's remaining steps do nothing. Before start
     * there is nothing to undo. Otherwise source and target swap, the direction flips, and the
     * reversed transition replays under the new id: from SWAPPED it runs start, swap and end, and
     * from STARTED it runs start and end without remapping sinks.
     */
    @CallSuper
    protected void cancelTransition() {
        ++mTransitionID;
        if (mTransitionState == TRANSITION_STATE_BEFORE_START) {
            // no point continuing since nothing has started.
            return;
        }

        // swap
        VideoPresentation temp = mTransitioningFrom;
        mTransitioningFrom = mTransitioningTo;
        mTransitioningTo = temp;
        // reverse direction
        mTransitionDirection = mTransitionDirection == TRANSITION_FROM ? TRANSITION_TO : TRANSITION_FROM;

        if (mTransitionState == TRANSITION_STATE_SWAPPED) {
            // this will fast-forward
            mTransitionState = TRANSITION_STATE_STARTED;

            startingTransition(mTransitionID);
            swapTransitionSurfaces(mTransitionID);
            endingTransition(mTransitionID);


        } else if (mTransitionState == TRANSITION_STATE_STARTED) {
            mTransitionState = TRANSITION_STATE_SWAPPED;
            startingTransition(mTransitionID);
            endingTransition(mTransitionID);

        }
    }

    protected void expediteTransition() {
        // Runs the remaining steps of the current transition right away:
        // BEFORE_START goes to STARTED, STARTED goes to SWAPPED, and SWAPPED ends the transition.

        if (mTransitionState == TRANSITION_STATE_BEFORE_START) {
            // Each step passes the current id, so it always matches and updates mTransitionState,
            // which lets the next check fall through to the following step; when idle, nothing
            // runs.
            startingTransition(mTransitionID);
        }

        if (mTransitionState == TRANSITION_STATE_STARTED) {
            swapTransitionSurfaces(mTransitionID);
        }

        if (mTransitionState == TRANSITION_STATE_SWAPPED) {
            endingTransition(mTransitionID);
        }

    }

    /**
     * Fires the arriving or leaving hooks, then asks the toolbox to begin moving to whichever
     * presentation will be shown: the target when leaving, this one when arriving.
     */
    private boolean startingTransition(int id) {
        if (id == mTransitionID) {
            VideoPresentation newPresentation;
            if (getTransitionDirection() == TRANSITION_FROM) {
                onTransitioningFrom();
                newPresentation = mTransitioningTo;
            } else {
                onTransitioningTo();
                newPresentation = this;
            }
            if (mPlayer != null) {
                mPlayer.startPresentationTransition(newPresentation);
            }
            mTransitionState = TRANSITION_STATE_STARTED;
            return true;
        }
        return false;
    }

    /**
     * Asks the toolbox to remap sinks for the incoming presentation; the state becomes SWAPPED
     * even when there is no toolbox.
     */
    private boolean swapTransitionSurfaces(int id) {
        if (id == mTransitionID) {
            if (mPlayer != null) {
                mPlayer.mapSinksForPresentationTransition();
            }
            mTransitionState = TRANSITION_STATE_SWAPPED;
            return true;
        }
        return false;
    }

    /**
     * Called with the toolbox once this presentation is shown. It logs a view change for its own
     * container, or the old one's if it has none, logs experience name and mode, and replaces the
     * layout listener. It then copies the old presentation's content state, drops a pending
     * pop-back under auto pop-out, may restart the playlist, and logs the pop-out status.
     */
    @CallSuper
    public void nowPresenting(YVideoToolbox toolbox, @Nullable VideoPresentation oldPresentation) {

        if (mContainer == null) {
            Log.e(TAG, "mContainer null, previous: " + oldPresentation);
            if (oldPresentation != null) {
                logViewChangedEvent(oldPresentation.getContainer(), toolbox);
            }
        } else {
            Log.d(TAG, "mContainer present: " + mContainer);
            logViewChangedEvent(mContainer, toolbox);
        }

        logExperienceUpdateEvent(toolbox);

        // Log a ContainerLayoutChangedEvent whenever the container's layout changes.
        if (mContainer != null) {
            // Removing first keeps at most one such listener on the container across repeated
            // calls.
            removeOnLayoutChangeListener();
            onLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {


                    // Reports device and view size in pixels on every layout pass, including
                    // passes that leave the size unchanged.
                    DisplayMetrics deviceScreen = v.getContext().getResources().getDisplayMetrics();
                    int deviceWidth = deviceScreen.widthPixels;
                    int deviceHeight = deviceScreen.heightPixels;

                    int viewWidth = v.getWidth();
                    int viewHeight = v.getHeight();
                    Log.d("onLayoutChange" ,"viewWidth=" + viewWidth + " viewHeight=" + viewHeight);
                    Log.d("onLayoutChange" , "deviceWidth=" + deviceWidth +  "deviceHeight=" + deviceHeight);

                    logWhenMediaPlayerAvailable(new ContainerLayoutChangedEvent(deviceWidth, deviceHeight,
                        viewWidth, viewHeight), getPlayer());
                }
            };
            mContainer.addOnLayoutChangeListener(onLayoutChangeListener);
        }

        // Inherit the content state of the previous presentation.
        if (oldPresentation != null) {
            // Takes on the old presentation's loading, error or playing state, telling this
            // presentation's listeners if it differs from its own.
            enterContentState(oldPresentation.getContentState());
        }

        // With auto pop-out on, a pending request to pop back is dropped once this presentation is
        // shown.
        if (mAutoPopOut && shouldPopBack) {
            shouldPopBack = false;
        }

        enforceContinuousPlayVideo(toolbox);

        logPopoutStatus(toolbox);
    }

    /**
     * Overridable; this version always reports a NotInPopoutEvent.
     */
    protected void logPopoutStatus(YVideoToolbox toolbox) {
        logWhenMediaPlayerAvailable(new NotInPopoutEvent(), toolbox);
    }

    /**
     * Drops the event with only a warning when the toolbox or its media player manager is null.
     */
    protected void logWhenMediaPlayerAvailable(TelemetryEvent telemetryEvent, YVideoToolbox toolbox) {
        MediaPlayerManager mediaPlayerManager = getMediaPlayerManager(toolbox);

        if (mediaPlayerManager == null) {
            Log.w(TAG, "Cannot emit ViewChangedEvent and ExperienceUpdateEvent-mediaPlayerManager not available.");
            return;
        }

        mediaPlayerManager.logWhenMediaPlayerAvailable(telemetryEvent);
    }

    private @Nullable
    MediaPlayerManager getMediaPlayerManager(@Nullable YVideoToolbox toolbox) {
        if (toolbox == null) {
            return null;
        }
        return toolbox.getMediaPlayerManager();
    }

    /**
     * Called from nowPresenting; unless the current video may continue here, the player restarts
     * from the first item of its own playlist.
     */
    protected void enforceContinuousPlayVideo(@Nullable YVideoToolbox toolbox) {

        // Nothing to do if the current video may keep playing.
        if (canContinuePlaying(toolbox) && isContinuousPlayEnabled()) {
            return;
        }


        // The delegate is cleared before the first listed item is handed to the media player. An
        // empty list does nothing, and getPlaylist() must not return null.
        if (toolbox != null && toolbox.getMediaPlayer() != null) {
            List<MediaItem> itemsToPlay = toolbox.getMediaPlayer().getPlaylist();
            if (!itemsToPlay.isEmpty()) {
                // Remove the delegate before playing the first item
                toolbox.setContinuousPlayDelegate(null);
                toolbox.getMediaPlayer().setMediaItem(itemsToPlay.get(0));
            }
        }

    }

    public void setPoppingByBackButton(boolean poppingByBackButton) {
        mPoppedByBackButton = poppingByBackButton;
    }

    public boolean wasPoppedByBackButton() {
        return mPoppedByBackButton;
    }

    /**
     * Finishes the transition if the id still matches: tells the toolbox, fires the transitioned
     * hook for the direction, then completes the stack change. A finished pop runs onPopped,
     * destroys the toolbox when nothing lies below, and drops the previous link and the toolbox; a
     * finished push runs onPushed. All transition fields are then reset and the id bumped.
     */
    @CallSuper
    private boolean endingTransition(int id) {
        if (id == mTransitionID) {
            if (mPlayer != null) {
                mPlayer.endPresentationTransition(
                );
            }
            if (getTransitionDirection() == TRANSITION_FROM) {
                onTransitionedFrom();
            } else {
                onTransitionedTo();
            }

            // isPopping and isPushing depend on direction and targets, so they are checked before
            // those fields are reset below.
            if (isPopping()) {
                onPopped();
                if (mPrevPresentation == null) {
                    if (mPlayer != null) {
                        mPlayer.destroy();
                    }
                }
                mPrevPresentation = null;
                mPlayer = null;
            } else if (isPushing()) {
                onPushed();
            }
            mTransitioningFrom = null;
            mTransitioningTo = null;
            mTransitionDirection = TRANSITION_STATE_NONE;
            mTransitionState = TRANSITION_STATE_NONE;
            mTransitionID++;
            return true;
        }
        return false;
    }

    /**
     * Each transition gets a new id; with the default performTransition all three steps finish
     * before this call returns.
     */
    private void executeTransition() {
        mTransitionID++;
        Transitioner transitioner = new Transitioner(mTransitionID);

        performTransition(transitioner);

    }

    /**
     * May be overridden to run the steps with other timing; the default runs start, swapSurfaces
     * and end back to back, stopping at the first step that returns false because its id is
     * outdated.
     */
    public void performTransition(TransitionController transitioner) {
        if (transitioner.start()) {
            if (transitioner.swapSurfaces()) {
                transitioner.end(
                );
            }
        }
    }

    /**
     * Last media item seen by updatePresentationWithMediaItem; used only to tell when content has
     * changed.
     */
    private SapiMediaItem currentMediaItem;

    /**
     * Forgets the stored media item and lets the next setPosterUrl load again; the video argument
     * is not read.
     */
    @Deprecated
    public void updatePresentationWithYVideo(final YVideo yVideo) {

        currentMediaItem = null;
        setHasBestBitmap(false);
    }

    /**
     * The first item, or one that is not isSameAs the stored one, becomes current and clears
     * hasBestBitmap so the next setPosterUrl loads again; the same item keeps the current poster.
     */
    public void updatePresentationWithMediaItem(final SapiMediaItem mediaItem) {

        if (currentMediaItem == null) {
            currentMediaItem = mediaItem;
            setHasBestBitmap(false);
            return;
        }

        if (!currentMediaItem.isSameAs(mediaItem)) {
            currentMediaItem = mediaItem;
            setHasBestBitmap(false);
        }

    }

    /**
     * Called only from enterContentState, and only when the state actually changes.
     */
    @CallSuper
    protected void onContentStateChanged(int newState, int prevState) {
        for (PresentationListener l : mPresentationListeners) {
            l.onContentStateChanged(this, newState, prevState);
        }
    }

    public int getContentState() {
        return mContentState;
    }

    /**
     * Example: two ERROR reports in a row notify listeners once, with prevState taken from before
     * the first one.
     */
    protected void enterContentState(int contentState) {
        if (mContentState != contentState) {
            int prevState = mContentState;
            mContentState = contentState;

            onContentStateChanged(mContentState, prevState);
        }
    }

    /**
     * No-op when unchanged; otherwise resumes or pauses the main sink, which must exist, then
     * tells the single active-state listener. Presentations start active, so the first call that
     * does anything passes false.
     */
    public void setIsActive(boolean isActive) {
        if (mIsActive == isActive) {
            return;
        }

        mIsActive = isActive;
        if (mIsActive) {
            onResume();
        } else {
            onPause();
        }

        ActiveStateListener l = getActiveStateListener();
        if (l != null) {
            l.onActiveStateChanged(mIsActive);
        }
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isPresenting() {
        return getPlayer() != null && getPlayer().getPresentation() == this;
    }

    //TODO: Look to see if we can move this to video view.
    public FrameLayout getContainer() {
        return mContainer;
    }

    private View.OnLayoutChangeListener onLayoutChangeListener;

    /**
     * Must run before mContainer changes, because removal goes through the current container.
     */
    private void removeOnLayoutChangeListener() {
        if (mContainer != null) {
            if (onLayoutChangeListener != null) {
                mContainer.removeOnLayoutChangeListener(onLayoutChangeListener);
                onLayoutChangeListener = null;
            }
        }
    }

    /**
     * Sets the container's content description each time a container is set.
     */
    YAccessibilityUtilImpl mYAccessibilityUtilImpl = new YAccessibilityUtilImpl();
    /**
     * The container must be non-null. The old container's layout listener is removed first, and
     * the new one gets a listener only in nowPresenting. Clicks read the control listener at click
     * time, so one set later still receives them.
     */
    public void setContainer(FrameLayout container) {
        removeOnLayoutChangeListener();
        mContainer = container;
        Log.d(TAG, "setting container to:" + mContainer);
        mYAccessibilityUtilImpl.setContentDescriptionVideo(mContainer);
        mContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPresentationControlListener != null) {
                    mPresentationControlListener.onClick();
                }
            }

        });
    }

    //TODO: Look to see if we can move this to video view.
    @Deprecated
    public void setVideoScaleType(ImageView.ScaleType scaleType) {
        // Converts the ImageView scale type to the numeric code the sink takes.
        setVideoScaleType(ScaleUtils.scaleTypeToCode((scaleType)));
    }

    /**
     * Ignored when no main sink is set; the value is not kept for a later sink.
     */
    public void setVideoScaleType(int scaleType) {
        if (mMainContentSink != null) {
            mMainContentSink.setVideoScaleType(scaleType);
        }
    }

    @Deprecated
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        setImageScaleType(ScaleUtils.scaleTypeToCode((scaleType)));
    }

    public void setImageScaleType(int scaleType) {
        if (mMainContentSink != null) {
            mMainContentSink.setImageScaleType(scaleType);
        }
    }

    /**
     * Skips when the best poster is already shown, or when there is no loader or sink. A pending
     * load is cancelled so only the latest result arrives. An empty URL falls back to the poster
     * URL in the current media item's metadata; if that is empty too, nothing new loads.
     */
    @Override
    public void setPosterUrl(String poster) {
        if (hasBestBitmap()) {
            return;
        }

        if (imageLoader == null || getMainContentSink() == null) {
            return;
        }

        if (imageRequest != null) {
            imageRequest.cancel();
        }

        if (!TextUtils.isEmpty(poster)) {
            imageRequest = imageLoader.load(poster, this);
        } else {
            YVideoToolbox player = getPlayer();
            if (player == null
                || player.getVideoInfo() == null) {
                return;
            }

            MediaItem mediaitem = player.getVideoInfo().getMediaItem();
            if (mediaitem != null && mediaitem.getMetaData() != null) {
                String defaultUrl = mediaitem.getMetaData().getPosterUrl();

                if (!TextUtils.isEmpty(defaultUrl)) {
                    imageRequest = imageLoader.load(defaultUrl, this);
                }
            }
        }
    }

    @Override
    public void onLoadingComplete(String uri, Bitmap image) {
        // With no sink the bitmap is dropped and the request field is left as it was.
        VideoSink sink = getMainContentSink();
        if (sink == null) {
            return;
        }
        imageRequest = null;

        sink.setFallbackPlaceholderImage(image, true);
    }

    @Override
    public void onLoadFailed(Exception error) {
        // Reports the failure to the crash manager only when the SDK says one is available; the
        // current poster stays as it is.
        if (YVideoSdk.getInstance().getYCrashManagerAvailable()) {
            YCrashManager.logHandledException(error);
        }
        imageRequest = null;
    }

    public void setWillAutoplay(boolean willAutoplay) {
        mWillAutoPlay = willAutoplay;
    }

    public boolean isAutoPlay() {
        return mWillAutoPlay;
    }

    public void setContinuousPlayEnabled(boolean continuousPlayEnabled) {
        this.mContinuousPlayEnabled = continuousPlayEnabled;
    }

    public boolean isContinuousPlayEnabled() {
        return mContinuousPlayEnabled;
    }

    public void setAutoPopOut(boolean isAutoPopOut) {
        mAutoPopOut = isAutoPopOut;
    }

    public boolean shouldAutoPopOut() {
        return mAutoPopOut;
    }

    public void setShouldPopBack(boolean shouldPopBack) {
        this.shouldPopBack = shouldPopBack;
    }

    public boolean shouldPopBack() {
        return shouldPopBack;
    }

    public void setShouldCast(boolean shouldCast) {
        this.shouldCast = shouldCast;
    }

    public boolean shouldCast() {
        return shouldCast;
    }

    /**
     * Builds the button only when first shown; hiding before it exists does nothing. It is 64dp
     * square and centred, for example 192 pixels at density 3. Hiding uses INVISIBLE, so it keeps
     * its place in the layout. The container must be set.
     */
    public void setPopOutVisible(boolean visible) {
        if (mPopoutPlayButton == null && !visible) {
            return;
        }

        if (mPopoutPlayButton == null) {
            mPopoutPlayButton = new AppCompatImageView(getContainer().getContext());
            mPopoutPlayButton.setImageResource(R.drawable.yahoo_videosdk_icon_overlay_play);
            FrameLayout.LayoutParams buttonParams =
                new FrameLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64.0f, getContainer().getContext().getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64.0f, getContainer().getContext().getResources().getDisplayMetrics()));
            buttonParams.gravity = Gravity.CENTER;
            mPopoutPlayButton.setLayoutParams(buttonParams);

            getContainer().addView(mPopoutPlayButton);
        }

        mPopoutPlayButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Inflates the cast overlay into the container on first use, with the given thumbnail and,
     * when the stop button is wanted, a centred, bold, two-line auto-sized message. Later calls
     * skip inflation, so the first call's thumbnail and text styling stay, and only text, click
     * handling and visibility update.
     */
    public void setCastOverlay(boolean visible, String message, boolean shouldShowStopCastingButton, Bitmap thumbnail) {
        if (mCastTextMessage == null && !visible) {
            return;
        }

        if (mCastOverlay == null) {
            mCastOverlay = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.yahoo_videosdk_view_overlay_cast,
                this.getContainer(),
                false);

            AppCompatImageView castImageView = mCastOverlay.findViewById(R.id.yahoo_videosdk_image);
            castImageView.setImageBitmap(thumbnail);
            mCastTextMessage = mCastOverlay.findViewById(R.id.yahoo_videosdk_text_cast_message);
            mediaRouteButton = mCastOverlay.findViewById(R.id.yahoo_videosdk_chrome_cast);
            if (shouldShowStopCastingButton) {
                PercentRelativeLayout castingLayout = mCastOverlay.findViewById(R.id.yahoo_videosdk_cast_relative_layout);
                castingLayout.setGravity(Gravity.CENTER);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                mCastTextMessage.setTypeface(typeface);
                mCastTextMessage.setMaxLines(2);
                TextViewCompat.setAutoSizeTextTypeWithDefaults(mCastTextMessage, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                // Auto-sizes the text between 16 and 250 pixels in 1-pixel steps so it fits in two
                // lines.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mCastTextMessage, 16, 250, 1, TypedValue.COMPLEX_UNIT_PX);
            }

            this.getContainer().addView(mCastOverlay);
            Button stopCastingButton = mCastOverlay.findViewById(R.id.yahoo_videosdk_text_stop_casting);
            stopCastingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only when the cast pop-out manager has a pop-out to dismiss.
                    if (YVideoSdk.getInstance().getCastPopoutManager().hasPopout()) {
                        YVideoSdk.getInstance().getCastPopoutManager().dismissAfterStopCasting();
                    }
                }
            });
        }

        // For castable media items the route button is tied to the cast manager and the whole
        // overlay forwards clicks to it, so tapping anywhere on the overlay opens route selection.
        if (getPlayer() != null && getPlayer().getVideoInfo() != null
            && getPlayer().getVideoInfo().getMediaItem() instanceof SapiMediaItem) {
            SapiMediaItem sapiMediaItem = (SapiMediaItem) getPlayer().getVideoInfo().getMediaItem();
            if (sapiMediaItem != null && sapiMediaItem.getIsCastable()) {
                CastManager.getInstance().associateCastButton(mediaRouteButton);
                mCastOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mediaRouteButton.performClick();
                    }
                });
            }
        }

        mCastTextMessage.setText(message);

        Button stopCastingButton = mCastOverlay != null ?
            mCastOverlay.findViewById(R.id.yahoo_videosdk_text_stop_casting)
            : mCastOverlay.findViewById(R.id.yahoo_videosdk_text_stop_casting);
        // Exactly one of the stop button and the route button is visible, chosen by
        // shouldShowStopCastingButton.
        stopCastingButton.setVisibility(shouldShowStopCastingButton ? View.VISIBLE : View.GONE);
        mediaRouteButton.setVisibility(shouldShowStopCastingButton ? View.GONE : View.VISIBLE);

        mCastOverlay.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Releases what this presentation holds: cancels the poster load, detaches the layout
     * listener, leaves the toolbox, relinks its neighbours, destroys the sink and removes the cast
     * listener. Afterwards wasPoppedTo calls on it do nothing.
     */
    public void destroy() {
        if(imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
        // Runs while mContainer is still set, since removal goes through it.
        removeOnLayoutChangeListener();
        imageLoader = null;
        mPresentationControlListener = null;
        mActiveStateListener = null;
        if (mPlayer != null) {
            mPlayer.clearPresentation(this);
        }
        mPlayer = null;
        mTransitioningFrom = null;
        // Needs mPrevPresentation and mNextPresentation, which are cleared right after.
        adjustPrevNextChainForDestroy();
        mTransitioningTo = null;
        mPrevPresentation = null;
        mNextPresentation = null;
        mContainer = null;
        mPresentationListeners.clear();

        if (mMainContentSink != null) {
            mMainContentSink.destroy();

        }

        mMainContentSink = null;


        mWasDestroyed = true;

        mContext = null;
        unregisterCastPlaybackListener();
    }

    /**
     * Example: for A under B under C, destroying B links A and C directly; destroying the top or
     * bottom one only clears its single neighbour's link to it.
     */
    private void adjustPrevNextChainForDestroy() {
        // Keep the list tight.
        if (mPrevPresentation != null && mNextPresentation != null) {
            mPrevPresentation.mNextPresentation = mNextPresentation;
            mNextPresentation.mPrevPresentation = mPrevPresentation;
        } else {
            if (mPrevPresentation != null) {
                mPrevPresentation.mNextPresentation = null;
            }
            if (mNextPresentation != null) {
                mNextPresentation.mPrevPresentation = null;
            }
        }
    }

    /**
     * Steps run in order; each returns false when its id is outdated and the step was ignored, and
     * performTransition stops there.
     */
    public interface TransitionController {
        boolean start();

        boolean swapSurfaces();

        boolean end();
    }

}
