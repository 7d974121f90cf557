package com.dratemex.mobile.client.android.player.listeners;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.ArrayList;

/**
 * Interface for objects interested in state changes during
 * video playback.
 */

public interface PlaybackListener {
    /**
     * Called when the player becomes idle.
     */
    default void onIdle() {}

    /**
     * Called while the player is initializing.
     */
    default void onInitializing() {}

    /**
     * Called when the player has been initialized.
     */
    default void onInitialized() {}

    /**
     * Called while the player is preparing.
     */
    default void onPreparing() {}

    /**
     * Called when the player has been prepared.
     */
    default void onPrepared() {}

    /**
     * Called when playback is requested.
     */
    default void onPlayRequest() {}

    /**
     * Called when playback starts.
     */
    default void onPlaying() {}

    /**
     * Called when the first frame has been rendered.
     */
    default void onRenderedFirstFrame() {}

    /**
     * Called when a video frame is rendered.
     */
    default void onFrame() {}

    /**
     * Called when video has been paused.
     */
    default void onPaused() {}

    /**
     * Called when video playback reaches the end of the video.
     */
    default void onPlayComplete() {}

    /**
     * Called when video playback is interrupted.
     */
    default void onPlayInterrupted() {}

    /**
     * Called when playback ended before completing.
     */
    default void onPlayIncomplete() {}

    /**
     * Called when video size is available.
     *
     * @param width  video width.
     * @param height video height.
     */
    default void onSizeAvailable(long width, long height) {}

    /**
     * Called when a fatal playback error occurs.
     *
     * @param errorCode    error code.
     * @param errorMessage error message.
     */
    default void onPlaybackFatalErrorEncountered(String errorCode, String errorMessage) {}

    /**
     * Called when a non fatal playback error occurs.
     *
     * @param errorCode    error code.
     * @param errorMessage error message.
     */
    default void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMessage) {}

    /**
     * Called when playback is retried after a fatal error.
     */
    default void onFatalErrorRetry() {}

    /**
     * Called when playback has begun.
     */
    default void onPlaybackBegun() {}

    /**
     * Called when the availability of a cached playlist is known.
     *
     * @param isAvailable true if a cached playlist is available, false otherwise.
     */
    default void onCachedPlaylistAvailable(boolean isAvailable) {}

    /**
     * Called when the audio changes.
     */
    default void onAudioChanged(long thisPlayerID, float adLabel, float adVolume) {}

    /**
     * Called when the size of the player is available.
     *
     * @param width width of the player view.
     * @param height height of the player view.
     */
    default void onPlayerSizeAvailable(long width, long height) {}

    /**
     * Called when LightRay is enabled or disabled.
     *
     * @param isEnabled whether LightRay is enabled
     */
    default void onLightRayEnabled(boolean isEnabled) {}

    /**
     * Called when a LightRay error occurs
     *
     * @param error error message
     */
    default void onLightRayError(String error) {}

    /**
     * Called when the active content changes.
     *
     * @param contentType   1 while an ad plays, 0 for content, -1 without a player
     * @param mediaItem     {@code MediaItem} of the content.
     * @param breakItem     {@code BreakItem} of the content, may be null
     */
    default void onContentChanged(int contentType, MediaItem mediaItem, @Nullable BreakItem breakItem) {}

    /**
     * Called when content is skipped.
     *
     * @param mediaItem     {@code MediaItem} object.
     * @param breakItem     {@code MediaItem} object.
     */
    default void onContentSkipped(MediaItem mediaItem, MediaItem breakItem) {}

    /**
     * Relays every playback event to each listener in mListeners, in iteration order, and adds an
     * onFirstFrame hook for subclasses. A listener that throws stops delivery to those after it.
     */
    class PlaybackListenerBroadcaster extends ListenerRegistry<PlaybackListener> implements PlaybackListener {

        /**
         * Armed by onPlaying or setFirstFramePending and cleared by the next onFrame. It is
         * package-private, so code in this package can also change it directly.
         */
        boolean firstFramePending = false;

        public PlaybackListenerBroadcaster() {
            super();
        }

        /**
         * Hands the given list to ListenerRegistry; how it is stored is decided there.
         */
        public PlaybackListenerBroadcaster(ArrayList<PlaybackListener> internalListeners) {
            super(internalListeners);
        }

        /**
         * Public, so callers can arm the hook without a playing event; the next onFrame then fires
         * onFirstFrame.
         */
        public void setFirstFramePending() {
            firstFramePending = true;
        }

        @Override
        public void onIdle() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onIdle();
            }
        }

        @Override
        public void onInitializing() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onInitializing();
            }
        }

        @Override
        public void onInitialized() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onInitialized();
            }
        }

        @Override
        public void onPreparing() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onPreparing();
            }
        }

        @Override
        public void onPrepared() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onPrepared();
            }
        }

        /**
         * An override that skips super leaves the listeners unnotified.
         */
        @Override
        @CallSuper
        public void onPlayRequest() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onPlayRequest();
            }
        }

        /**
         * The flag is armed only after all listeners return, so an onFrame dispatched from inside
         * one of them does not fire onFirstFrame. Each onPlaying re-arms it, so the hook fires
         * again after every resume.
         */
        @Override
        @CallSuper
        public void onPlaying() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onPlaying();
            }
            setFirstFramePending();
        }

        /**
         * The hook depends on this body running; an override that skips super breaks both listener
         * delivery and onFirstFrame.
         */
        @Override
        @CallSuper
        public void onFrame() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onFrame();
            }
            // Listeners get onFrame before the hook runs. The flag is cleared only after
            // onFirstFrame returns, so if the hook throws it stays armed and runs again on the
            // next frame.
            if (firstFramePending) {
                onFirstFrame();
                firstFramePending = false;
            }
        }

        @Override
        public void onPaused() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onPaused();
            }
        }

        @Override
        public void onPlayComplete() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onPlayComplete();
            }
        }

        @Override
        public void onPlayInterrupted() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onPlayInterrupted();
            }
        }

        @Override
        public void onPlayIncomplete() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onPlayIncomplete();
            }
        }

        @Override
        public void onSizeAvailable(long width, long height) {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onSizeAvailable(width, height);
            }
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMessage) {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onPlaybackNonFatalErrorEncountered(errorCode, errorMessage);
            }
        }

        /**
         * Fatal and non-fatal errors are separate callbacks. Both are only relayed: nothing here
         * stops playback or counts errors.
         */
        @Override
        public void onPlaybackFatalErrorEncountered(String errorCode, String errorMessage) {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onPlaybackFatalErrorEncountered(errorCode, errorMessage);
            }
        }

        /**
         * Does not re-arm onFirstFrame; only onPlaying or setFirstFramePending do.
         */
        @Override
        public void onFatalErrorRetry() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onFatalErrorRetry();
            }
        }

        @Override
        public void onPlaybackBegun() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onPlaybackBegun();
            }
        }

        /**
         * Plain relay that neither reads nor changes firstFramePending.
         */
        @Override
        public void onRenderedFirstFrame() {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onRenderedFirstFrame();
            }
        }

        @Override
        public void onCachedPlaylistAvailable(boolean isAvailable) {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onCachedPlaylistAvailable(isAvailable);
            }
        }

        @Override
        public void onAudioChanged(long thisPlayerID, float adLabel, float adVolume) {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onAudioChanged(thisPlayerID, adLabel, adVolume);
            }
        }

        @Override
        public void onPlayerSizeAvailable(long width, long height) {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onPlayerSizeAvailable(width, height);
            }
        }

        @Override
        public void onLightRayEnabled(boolean isEnabled) {
            for (PlaybackListener playbackListener: mListeners) {
                playbackListener.onLightRayEnabled(isEnabled);
            }
        }

        @Override
        public void onLightRayError(String error) {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onLightRayError(error);
            }
        }

        /**
         * The break item may be null and is forwarded as is, so every listener must handle that
         * case.
         */
        @Override
        public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onContentChanged(contentType, mediaItem, breakItem);
            }
        }

        /**
         * Arguments are forwarded by position: the first becomes the interface's mediaItem and the
         * second its breakItem.
         */
        @Override
        public void onContentSkipped(MediaItem skippedItem, MediaItem currentItem) {
            for (PlaybackListener playbackListener : mListeners) {
                playbackListener.onContentSkipped(skippedItem, currentItem);
            }
        }

        /**
         * Called on the first frame after playback starts.
         */
        public void onFirstFrame() {
            /* subclass hook */
        }
    }
}
