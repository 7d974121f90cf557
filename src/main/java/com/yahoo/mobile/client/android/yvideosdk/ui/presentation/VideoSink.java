/*
 * Tracks how one display target for a player stands (play, loading and cast state, captions, audio
 * fader and mute, and the rendering surface) and reports each change to registered listeners. The
 * player feeds three relay objects, handed out through the get*Interface and get*Relay getters.
 * Each relay broadcasts the event first, then calls enterLoadingState or enterPlayState, which
 * drop repeated values before notifying listeners. setConnected drives onConnected and
 * onDisconnected: connecting works out a starting play state from the TransportController and
 * pushes audio and caption settings through the ContentController, so both controllers must be set
 * before connecting. transitionSurfaceFrom moves a surface and its tracked states from another
 * sink without resetting them on the next connect.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.listeners.BufferListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.listeners.StallListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.ScaleUtils;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.callback.VideoMetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * VideoSink serves as a display sink for a Player
 * Multiple VideoSinks may be bound to a single player.
 * For example:
 * A main VideoSink is used for video content
 * An ad VideoSink might be placed over the main sink, just for ad content played back on the single player
 */
public abstract class VideoSink {

    /**
     * Log tag, used only by the verbose message in updateCaptioningState.
     */
    private static final String TAG = "VideoSink";

    /**
     * A VideoSink can display only the main content
     */
    public static final int CONTENT_TYPE_MAIN = 1;

    /**
     * A VideoSink can display only the ad content
     */
    public static final int CONTENT_TYPE_AD = 1 << 1;

    /**
     * Changed only through setConnected; while false, updateAudioState sends nothing and
     * updateCaptioningState forces captions off.
     */
    protected boolean mConnected;
    /**
     * Bitwise OR of CONTENT_TYPE_* flags. The bits are distinct, so CONTENT_TYPE_MAIN |
     * CONTENT_TYPE_AD (3) names both; this class only stores the value and returns it.
     */
    protected int mContentMask;

    protected VideoPresentation mPresentation;

    private ContentController mContentController;
    private TransportController mTransportController;
    private VideoPresentationInstrumentationListener mInstrumentationListener;

    private PlaybackSurface mPlaybackSurface;
    private int mVideoScaleType;
    private int mImageScaleType;
    protected boolean isMuted;

    /**
     * Set by transitionSurfaceFrom so that the next onConnected keeps the play state copied from
     * the source sink instead of working it out again from the transport; onConnected clears it.
     */
    private boolean mTransitionedSurface = false;
    /**
     * Set when playback starts (onConnected while the transport is playing, or onPlaying). The
     * next frame that arrives while the player is playing moves STARTING or PAUSED to PLAYING.
     */
    private boolean mWaitingForFirstFrame = false;

    /**
     * Caption modes accepted by setCaptioningMode and evaluated in updateCaptioningState.
     */
    public static final int CAPTIONS_SYSTEM = 0;
    public static final int CAPTIONS_MUTED = 1;
    public static final int CAPTIONS_MUTED_OR_SYSTEM = 2;
    public static final int CAPTIONS_ON = 3;

    private int mSinkCaptionsEnablement = CAPTIONS_SYSTEM;

    /**
     * Computed result of updateCaptioningState, written only through internalSetCaptionsEnabled.
     */
    private boolean mCaptionsEnabled = false;

    private SystemCaptioningSupport mSystemCaptioningSupport;

    /**
     * A duplicate add is ignored. Iteration runs over a snapshot, so a listener may unregister
     * itself during a callback without a ConcurrentModificationException.
     */
    private final CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();

    private MetaDataRelay mMetaDataRelay;
    private PlaybackEventRelay mPlaybackEventRelay;
    private QosEventRelay mQosEventRelay;

    /**
     * Holds one of the PLAY_STATE_* values and changes only through enterPlayState.
     */
    private int mPlayState;

    public static final int PLAY_STATE_UNINITIALIZED = 0;
    public static final int PLAY_STATE_PRE_PLAY = 1;
    public static final int PLAY_STATE_STARTING = 2;
    public static final int PLAY_STATE_PLAYING = 3;
    public static final int PLAY_STATE_PAUSED = 4;
    public static final int PLAY_STATE_POST_PLAY = 5;
    public static final int PLAY_STATE_ERROR = 6;

    /**
     * Holds one of the LOAD_STATE_* values and changes only through enterLoadingState.
     */
    private int mLoadState;

    public static final int LOAD_STATE_UNINITIALIZED = 0;
    public static final int LOAD_STATE_NOT_LOADING = 1;
    public static final int LOAD_STATE_LOADING = 2;

    private int mCastState;

    public static final int CAST_STATE_UNINITIALIZED = 0;
    public static final int CAST_STATE_CASTING = 1;
    public static final int CAST_STATE_POST_CAST = 2;
    public static final int CAST_STATE_ERROR = 3;

    /**
     * Audio level pushed to the content controller. Exactly 0f counts as silent for the muted
     * caption modes; no range is enforced here.
     */
    private float mAudioFader;

    @Nullable
    protected FallbackImageRequestListener fallbackImageRequestListener;

    protected VideoSink contentSink = null;
    /**
     * presentation must be non-null, because its context is read for captioning support.
     * createSystemCaptioningSupport is overridable and runs from this constructor, so an override
     * runs before the subclass's own fields are initialized.
     */
    public VideoSink(int mask, VideoPresentation presentation) {

        // initialize instance variables
        mMetaDataRelay = new MetaDataRelay();
        mPlaybackEventRelay = new PlaybackEventRelay();
        mQosEventRelay = new QosEventRelay();
        mPlayState = PLAY_STATE_UNINITIALIZED;
        mLoadState = LOAD_STATE_UNINITIALIZED;
        mCastState = CAST_STATE_UNINITIALIZED;

        mAudioFader = 1.0f;

        this.isMuted = false;

        // Starting scale codes, in the int form that ScaleUtils converts to and from
        // ImageView.ScaleType. The video code is applied to every surface passed to
        // setPlaybackSurface.
        mVideoScaleType = 4;
        mImageScaleType = 6;

        // take the presentation reference
        mContentMask = mask;
        mPresentation = presentation;

        mSystemCaptioningSupport = createSystemCaptioningSupport(presentation.getContext());
    }

    public void setContentSink(final VideoSink sink) {
        this.contentSink = sink;
    }

    protected abstract void applyMultiAudioTracks(final List<MediaTrack> translatedMultiAudioTrackList);

    protected SystemCaptioningSupport createSystemCaptioningSupport(final Context context) {
        return new SystemCaptioningSupport(context, createSystemCaptioningListener());
    }

    public float getAudioFaderLevel() {
        return mAudioFader;
    }

    public boolean getIsMuted() {
        return this.isMuted;
    }

    /**
     * Returns true only when the stored flag actually changes; the callers in this class ignore
     * the result.
     */
    protected boolean internalSetCaptionsEnabled(final boolean enabled) {
        if (mCaptionsEnabled != enabled) {
            mCaptionsEnabled = enabled;
            return true;
        }
        return false;
    }

    /**
     * Expects a CAPTIONS_* value. Any other value falls to the default branch of
     * updateCaptioningState, which logs it and leaves captions off.
     */
    public void setCaptioningMode(final int captioningMode) {
        mSinkCaptionsEnablement = captioningMode;
        updateCaptioningState();
    }

    public boolean getCaptionsEnabled() {
        return mCaptionsEnabled;
    }

    /**
     * The equality check skips pushing an unchanged level to the content controller.
     */
    public void setAudioFaderLevel(float audioFaderLevel) {
        if (mAudioFader != audioFaderLevel) {
            mAudioFader = audioFaderLevel;
            updateAudioState();
        }
    }

    /**
     * There is no change check here, so every call pushes the audio state again while connected.
     */
    public void setMuted(boolean muted) {
        this.isMuted = muted;
        updateAudioState();
    }

    /**
     * Captions are re-evaluated along with audio because the muted caption modes depend on both
     * the fader and mute. While disconnected nothing is sent, and onConnected applies the stored
     * values later.
     */
    private void updateAudioState() {
        if (isConnected()) {
            getContentController().setAudioFaderLevel(mAudioFader);
            getContentController().setMuted(this.isMuted);
            updateCaptioningState();
        }
    }

    public void registerListener(Listener listener) {
        mListeners.add(listener);
    }

    /**
     * Returns whether the listener was registered.
     */
    public boolean unregisterListener(Listener listener) {
        return mListeners.remove(listener);
    }

    public VideoPresentation getPresentation() {
        return mPresentation;
    }

    /**
     *
     * @return the KIND of content this sink can display
     */
    public int getAcceptedContentTypes() {
        return mContentMask;
    }

    public void setContentController(ContentController contentController) {
        mContentController = contentController;
    }

    public ContentController getContentController() {
        return mContentController;
    }

    public void setTransportController(TransportController transportController) {
        mTransportController = transportController;
    }

    public TransportController getTransportController() {
        return mTransportController;
    }

    public void setInstrumentationListener(VideoPresentationInstrumentationListener instrumentationListener) {
        mInstrumentationListener = instrumentationListener;
    }

    public VideoPresentationInstrumentationListener getInstrumentationListener() {
        return mInstrumentationListener;
    }

    /**
     * The relay getters below return the same three objects typed as different interfaces. Events
     * delivered to them update this sink's states.
     */
    public VideoMetadataListener getMetadataInterface() {
        return mMetaDataRelay;
    }

    public PlaybackListener getPlaybackEventInterface() {
        return mPlaybackEventRelay;
    }

    public StallListener getPlaytimeInterface() {
        return null;
    }

    public BufferListener getQoSEventInterface() {
        return mQosEventRelay;
    }

    public VideoMetadataListener.Base getMetadataRelay() {
        return mMetaDataRelay;
    }

    public PlaybackListener.PlaybackListenerBroadcaster getPlaybackEventRelay() {
        return mPlaybackEventRelay;
    }

    public BufferListener.BufferListenerBroadcaster getQosEventRelay() {
        return mQosEventRelay;
    }

    public PlaybackSurface getPlaybackSurface() {
        return mPlaybackSurface;
    }

    /**
     * Removes the shared callback from the old surface so it stops notifying this sink, but does
     * not detach it. The new surface gets the callback and the current video scale code, and null
     * simply leaves no surface.
     */
    @CallSuper
    public void setPlaybackSurface(PlaybackSurface surface) {
        if (mPlaybackSurface != null) {
            mPlaybackSurface.removeCallback(mSurfaceListener);
        }
        mPlaybackSurface = surface;
        if (mPlaybackSurface != null) {
            mPlaybackSurface.addCallback2(mSurfaceListener);

            mPlaybackSurface.setScaleType(mVideoScaleType);
        }
    }

    public void clearPlaybackSurface() {
        setPlaybackSurface(null);
    }

    public abstract void applySavedState(final YVideoState state);

    public abstract void setAdSink(VideoSink sink);

    public abstract VideoSink getAttachedSink(int contentType);

    public abstract View getContainer();

    public abstract void setPlaceholderImage(Bitmap placeholderImage);

    public void setFallbackPlaceholderImage(Bitmap fallbackPlaceholderImage) {
        setFallbackPlaceholderImage(fallbackPlaceholderImage, false);
    }

    public abstract void setFallbackPlaceholderImage(Bitmap fallbackPlaceholderImage, boolean fitCenter);

    public abstract Bitmap getPlaceholderImage();

    public abstract Bitmap getFallbackPlaceholderImage();

    public void hidePlaceholder() {
        // implemented by subclasses where applicable
    }

    /**
     * Order matters: taking the surface first detaches it from the source. Loading and play states
     * are then copied, notifying this sink's listeners, before the surface and placeholder are
     * attached. If the source has no surface, null is passed on and this sink's surface is
     * cleared.
     */
    public void transitionSurfaceFrom(VideoSink sink) {
        mTransitionedSurface = true;

        // pull out tracked state
        PlaybackSurface surface = sink.removeSurfaceForTransition();
        int loadingState = sink.getLoadingState();

        enterLoadingState(loadingState);
        int playState = sink.getPlayState();
        enterPlayState(playState);
        setPlaybackSurface(surface);
        setPlaceholderImage(sink.getPlaceholderImage());
    }

    /**
     * Returns null when there is no surface. Otherwise the surface is unhooked and detached, and
     * this sink no longer holds it.
     */
    public PlaybackSurface removeSurfaceForTransition() {
        PlaybackSurface surface = null;
        if (mPlaybackSurface != null) {
            mPlaybackSurface.removeCallback(mSurfaceListener);
            mPlaybackSurface.detach();
            surface = mPlaybackSurface;
            mPlaybackSurface = null;
        }
        return surface;
    }

    /**
     * An equal value returns early, so listeners see only real changes. Two onBufferStart events
     * in a row give one LOADING notification.
     */
    @CallSuper
    protected void enterLoadingState(int loadingState) {
        if (loadingState == mLoadState) {
            return;
        }

        int previousState = mLoadState; // cached for callbacks
        mLoadState = loadingState;

        onLoadingStateChanged(mLoadState, previousState);
    }

    /**
     * Listeners receive the new and the previous value; re-entering the current state notifies
     * nobody.
     */
    @CallSuper
    protected void enterPlayState(int playState) {
        if (playState == mPlayState) {
            return;
        }

        int previousState = mPlayState; // cached for callbacks
        mPlayState = playState;

        onPlayStateChanged(mPlayState, previousState);
    }

    public int getPlayState() {
        return mPlayState;
    }

    public int getCastState() {
        return mCastState;
    }

    public boolean isCasting() {
        return mCastState == CAST_STATE_CASTING;
    }

    public void onPlayStateChanged(int newState, int oldState) {
        for (Listener l: mListeners) {
            l.onPlayStateChanged(this, newState, oldState);
        }
    }

    public int getLoadingState() {
        return mLoadState;
    }

    public void onLoadingStateChanged(int newState, int oldState) {
        for (Listener l: mListeners) {
            l.onLoadingStateChanged(this, newState, oldState);
        }
    }

    /**
     * Reached through mSurfaceListener, and passes the surface that is still current to each
     * listener.
     */
    @CallSuper
    public void onSurfaceWillBeDestroyed() {
        for (Listener l: mListeners) {
            l.onWillLoseSurface(this, mPlaybackSurface);
        }
    }

    @CallSuper
    public void onSurfaceValidityChanged(final boolean validity) {
        // no-op
    }

    /**
     * Listeners are told first, so they observe the play-state change that follows. Checks run in
     * priority order: a non-zero error code gives ERROR even if paused, paused beats playing, and
     * playing gives STARTING and waits for a frame. The transport controller is dereferenced
     * without a null check, unlike in the relays.
     */
    @CallSuper
    protected void onConnected() {
        for (Listener l: mListeners) {
            l.onConnected(this);
        }

        // set up initial state
        TransportController transport = getTransportController();
        if (mTransitionedSurface) {
            // state already tracked in transition out, where it was used
            mTransitionedSurface = false;
        } else if (transport.getErrorCode() != 0) {
            enterPlayState(PLAY_STATE_ERROR);
        } else if (transport.isPaused()) {
            enterPlayState(PLAY_STATE_PAUSED);
        } else if (transport.isPlaying()) {
            enterPlayState(PLAY_STATE_STARTING);
            mWaitingForFirstFrame = true;
        } else if (transport.willPlayWhenReady()) {
            enterPlayState(PLAY_STATE_STARTING);
        } else {
            enterPlayState(PLAY_STATE_PRE_PLAY);
        }

        updateAudioState();
        updateCaptioningState();
    }

    /**
     * isConnected is already false here, so updateCaptioningState turns captions off.
     */
    @CallSuper
    protected void onDisconnected() {
        for (Listener l: mListeners) {
            l.onDisconnected(this);
        }

        updateCaptioningState();
    }

    /**
     * Acts only on a real change, so calling with the same value twice does not notify listeners
     * again.
     */
    @CallSuper
    public void setConnected(boolean connected) {
        if (mConnected != connected) {
            mConnected = connected;
            if (mConnected) {
                onConnected();
            } else {
                onDisconnected();
            }
        }
    }

    /**
     * Hook called for every frame from PlaybackEventRelay.onFrame, before the play-state checks
     * there.
     */
    protected void onFrame() {
    }

    /**
     * Forwards host lifecycle events to the system captioning support.
     */
    public void onPause() {
        mSystemCaptioningSupport.onPause();
    }

    public void onResume() {
        mSystemCaptioningSupport.onResume();
    }

    public SystemCaptioningSupport getSystemCaptioningSupport() {
        return mSystemCaptioningSupport;
    }

    /**
     * The result is false when disconnected or when the content has no captions. For example, in
     * CAPTIONS_MUTED with the fader at 0.5 and the controller unmuted, captions stay off; setting
     * the fader to 0f turns them on.
     */
    protected void updateCaptioningState() {
        boolean captionsEnabled = false;

        if (isConnected()) {
            if (getContentController().hasCaptions()) {
                switch (mSinkCaptionsEnablement) {
                    case CAPTIONS_SYSTEM:
                        captionsEnabled = mSystemCaptioningSupport.isEnabled();
                        break;
                    case CAPTIONS_MUTED:
                        captionsEnabled = mAudioFader == 0f || getContentController().isMuted();
                        break;
                    case CAPTIONS_MUTED_OR_SYSTEM:
                        captionsEnabled = mSystemCaptioningSupport.isEnabled() || mAudioFader == 0f || getContentController().isMuted();
                        break;
                    case CAPTIONS_ON:
                        captionsEnabled = true;
                        break;
                    default:
                        Log.verbose(TAG, String.format("Unsupported mSinkCaptionsEnablement=%d in updateCaptioningState()", mSinkCaptionsEnablement));
                }
            }
            internalSetCaptionsEnabled(captionsEnabled);
        } else {
            internalSetCaptionsEnabled(false);
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * True only when a surface is set and its valid flag is set.
     */
    public boolean isSurfaceVisible() {
        PlaybackSurface surface = getPlaybackSurface();
        return surface != null && surface.valid;
    }

    /**
     * Maps buffering and seeking onto the loading state after broadcasting. A seek starting while
     * buffering is already LOADING, so it produces no extra notification.
     */
    class QosEventRelay extends BufferListener.BufferListenerBroadcaster {

        @Override
        public void onBufferStart() {
            super.onBufferStart();
            enterLoadingState(LOAD_STATE_LOADING);
        }

        @Override
        public void onBufferComplete() {
            super.onBufferComplete();
            enterLoadingState(LOAD_STATE_NOT_LOADING);
        }

        @Override
        public void onSeekStart(long beginPosition, long positionWhenSeekIssued) {
            super.onSeekStart(beginPosition, positionWhenSeekIssued);
            enterLoadingState(LOAD_STATE_LOADING);
        }

        @Override
        public void onSeekComplete(long positionTo) {
            super.onSeekComplete(positionTo);
            enterLoadingState(LOAD_STATE_NOT_LOADING);
        }
    }

    /**
     * Turns player lifecycle events into play and loading states after broadcasting them.
     */
    class PlaybackEventRelay extends PlaybackListener.PlaybackListenerBroadcaster {

        /**
         * A missing transport controller leads to PRE_PLAY. Loading is reset to NOT_LOADING in
         * every case.
         */
        @Override
        public void onInitialized() {
            super.onInitialized();

            TransportController transportController = getTransportController();
            if (transportController != null && (transportController.isPlaying() || transportController.willPlayWhenReady())) {
                enterPlayState(PLAY_STATE_STARTING);
            } else if (transportController != null && transportController.isPaused()) {
                enterPlayState(PLAY_STATE_PAUSED);
            } else {
                enterPlayState(PLAY_STATE_PRE_PLAY);
            }

            enterLoadingState(LOAD_STATE_NOT_LOADING);
        }

        /**
         * Only moves to STARTING when the transport will play once ready; otherwise the play state
         * is left alone.
         */
        @Override
        public void onPreparing() {
            super.onPreparing();

            TransportController transportController = getTransportController();
            if (transportController != null && transportController.willPlayWhenReady()) {
                enterPlayState(PLAY_STATE_STARTING);
            }
        }

        /**
         * Captions are re-evaluated at this point. The state becomes PAUSED when the transport
         * will not start by itself.
         */
        @Override
        public void onPrepared() {
            super.onPrepared();

            updateCaptioningState();

            TransportController transportController = getTransportController();
            if (transportController != null && !transportController.willPlayWhenReady()) {
                enterPlayState(PLAY_STATE_PAUSED);
            }
        }

        /**
         * PLAYING and PAUSED are kept as they are; any other state becomes STARTING. The flag lets
         * the next frame promote the state.
         */
        @Override
        public void onPlaying() {
            super.onPlaying();

            if (getPlayState() != PLAY_STATE_PLAYING && getPlayState() != PLAY_STATE_PAUSED) {
                enterPlayState(PLAY_STATE_STARTING);
            }
            mWaitingForFirstFrame = true;
        }

        @Override
        public void onPaused() {
            super.onPaused();

            if (getPlayState() == PLAY_STATE_PLAYING || getPlayState() == PLAY_STATE_STARTING) {
                enterPlayState(PLAY_STATE_PAUSED);
            }
        }

        /**
         * Frames that arrive while the player reports not playing change nothing; a missing
         * presentation or player lets the checks run. Example: in STARTING with the flag set, the
         * first frame gives PLAYING and clears the flag. Without the flag, STARTING moves on only
         * when no placeholder image is set.
         */
        @Override
        public void onFrame() {
            super.onFrame();

            VideoSink.this.onFrame();
            if (getPresentation() != null) {
                if (getPresentation().getPlayer() != null) {
                    if (!getPresentation().getPlayer().isPlaying()) {
                        return;
                    }
                }
            }

            if (mWaitingForFirstFrame) {
                mWaitingForFirstFrame = false;
                if (getPlayState() == PLAY_STATE_STARTING || getPlayState() == PLAY_STATE_PAUSED) {
                    enterPlayState(PLAY_STATE_PLAYING);
                }
            } else if (getPlayState() == PLAY_STATE_STARTING && getPlaceholderImage() == null){
                enterPlayState(PLAY_STATE_PLAYING);
            }
        }

        @Override
        public void onPlayComplete() {
            super.onPlayComplete();

            enterLoadingState(LOAD_STATE_NOT_LOADING);
            enterPlayState(PLAY_STATE_POST_PLAY);
        }

        /**
         * Loading is cleared first, so listeners see NOT_LOADING before ERROR.
         */
        @Override
        public void onPlaybackFatalErrorEncountered(String errorCode,String description) {
            super.onPlaybackFatalErrorEncountered(errorCode, description);

            enterLoadingState(LOAD_STATE_NOT_LOADING);
            enterPlayState(PLAY_STATE_ERROR);
        }

        /**
         * The code "50", compared ignoring case, returns after the broadcast and leaves the states
         * unchanged. Every other non-fatal error is handled like a fatal one.
         */
        @Override
        public void onPlaybackNonFatalErrorEncountered(String errorCode, String description) {
            super.onPlaybackNonFatalErrorEncountered(errorCode, description);

            if ("50".equalsIgnoreCase(errorCode)) {
                return;
            }

            enterLoadingState(LOAD_STATE_NOT_LOADING);
            enterPlayState(PLAY_STATE_ERROR);
        }

        /**
         * A retry shows LOADING while the play state stays ERROR.
         */
        @Override
        public void onFatalErrorRetry() {
            super.onFatalErrorRetry();

            enterLoadingState(LOAD_STATE_LOADING);
            enterPlayState(PLAY_STATE_ERROR);
        }
    }

    /**
     * A change in caption availability re-evaluates captions and reports the availability to the
     * instrumentation listener, if one is set.
     */
    class MetaDataRelay extends VideoMetadataListener.Base {

        @Override
        public void onClosedCaptionsAvailable(final boolean available) {
            super.onClosedCaptionsAvailable(available);

            updateCaptioningState();
            if (mInstrumentationListener != null) {
                mInstrumentationListener.isClosedCaptionAvailable(available);
            }
        }
    }

    public void setFallbackImageRequestListener(@Nullable FallbackImageRequestListener listener) {
        this.fallbackImageRequestListener = listener;
    }

    /**
     * Converts through ScaleUtils and delegates to the int overload.
     */
    public void setVideoScaleType(ImageView.ScaleType type) {
        this.setVideoScaleType(ScaleUtils.scaleTypeToCode(type));
    }

    /**
     * Stored so that surfaces attached later get it, and applied at once to the current surface.
     */
    public void setVideoScaleType(int scaleType) {
        mVideoScaleType = scaleType;
        if (mPlaybackSurface != null) {
            mPlaybackSurface.setScaleType(scaleType);
        }
    }

    public void setImageScaleType(ImageView.ScaleType type) {
        this.setImageScaleType(ScaleUtils.scaleTypeToCode(type));
    }

    /**
     * Only stored here; the getters read it back.
     */
    public void setImageScaleType(int imageScaleType) {
        mImageScaleType = imageScaleType;
    }

    public ImageView.ScaleType getVideoScaleType() {
        return ScaleUtils.scaleTypeFromCode(mVideoScaleType);
    }

    /**
     * Returns the raw int code, unlike getVideoScaleType.
     */
    public int getMeasuredVideoScaleType() {
        return mVideoScaleType;
    }

    public ImageView.ScaleType getImageScaleType() {
        return ScaleUtils.scaleTypeFromCode(mImageScaleType);
    }

    public int getMeasuredImageScaleType() {
        return mImageScaleType;
    }

    /**
     * One shared instance, so removeCallback matches what addCallback2 registered. Only validity
     * changes and imminent destruction are forwarded.
     */
    private final PlaybackSurface.SurfaceCallback mSurfaceListener = new PlaybackSurface.SurfaceCallback() {
        @Override
        public void onValidityChanged(final boolean validity) {
            onSurfaceValidityChanged(validity);
        }

        @Override
        public void onSurfacesWillBeDestroyed(Surface[] surfaces) {
            onSurfaceWillBeDestroyed();
        }

        @Override
        public void onSurfacesDestroyed(Surface[] surface) {}

        @Override
        public void onSurfacesUpdated(Surface[] surface) {}

        @Override
        public void onSurfacesCreated(Surface[] surfaces) {}
    };

    protected SystemCaptioningListener createSystemCaptioningListener() {
        return new SystemCaptioningListener();
    }

    /**
     * A change to the system caption setting re-evaluates captions and reports it to the
     * instrumentation listener. Locale, style and font-scale changes are ignored here.
     */
    class SystemCaptioningListener implements SystemCaptioningSupport.Listener {

        @Override
        public void onEnabledChanged(final boolean enabled) {
            updateCaptioningState();
            if (mInstrumentationListener != null) {
                mInstrumentationListener.isClosedCaptionEnabled(enabled);
            }
        }

        @Override
        public void onLocaleChanged(final Locale locale) {
        }

        @Override
        public void onUserStyleChanged(final CaptionStyleCompat userStyle) {
        }

        @Override
        public void onFontScaleChanged(final float fontScale) {
        }
    }

    /**
     * Callbacks fired by this sink; each one except onMultiAudioTrackClicked receives the sink
     * that raised it.
     */
    public interface Listener {
        void onWillLoseSurface(VideoSink sink, PlaybackSurface surface);

        void onPlayStateChanged(VideoSink sink, int state, int previousState);

        void onLoadingStateChanged(VideoSink sink, int state, int previousState);

        void onConnected(VideoSink sink);

        void onDisconnected(VideoSink sink);
        void onMultiAudioTrackClicked();

        /**
         * No-op implementation, so a listener can override only the callbacks it needs.
         */
        class Base implements Listener {
            @Override
            public void onWillLoseSurface(VideoSink sink, PlaybackSurface surface) {}

            @Override
            public void onPlayStateChanged(VideoSink sink, int state, int previousState) {}

            @Override
            public void onLoadingStateChanged(VideoSink sink, int state, int previousState) {}

            @Override
            public void onConnected(VideoSink sink) {}

            @Override
            public void onDisconnected(VideoSink sink) {}

            @Override
            public void onMultiAudioTrackClicked() { }
        }
    }

    /**
     * Clearing the surface first removes the surface callback. Listeners are then dropped so later
     * state changes notify nobody, and the playback relay is destroyed.
     */
    public void destroy() {
        // basic cleanup

        clearPlaybackSurface();

        mSystemCaptioningSupport.destroy();

        // drop all added listeners at once and destroy the broadcaster
        mListeners.clear();
        mPlaybackEventRelay.destroy();
    }

    /**
     * Reports the current system caption setting to the instrumentation listener; does nothing if
     * either one is missing.
     */
    public void updateWithInitialCaptionSetting() {
        if (mInstrumentationListener != null && getSystemCaptioningSupport() != null) {
            mInstrumentationListener.isClosedCaptionEnabled(getSystemCaptioningSupport().isEnabled());
        }
    }

    /**
     * Returns the live set itself, so changes made through it affect who is notified.
     */
    protected CopyOnWriteArraySet<Listener> getSinkListeners() {
        return mListeners;
    }
}
