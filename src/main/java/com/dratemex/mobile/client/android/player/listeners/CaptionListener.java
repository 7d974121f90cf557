package com.dratemex.mobile.client.android.player.listeners;

import com.google.android.exoplayer2.text.Cue;
import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;

/**
 * Receives closed caption events from the player.
 */
public interface CaptionListener {
    /**
     * Callback that is invoked when the availability of closed captions is reported.
     */
    default void onClosedCaptionsAvailable(boolean didTracksChange) {}

    /**
     * Callback that is invoked when closed captions are enabled or disabled.
     */
    default void onClosedCaptionsEnabled(boolean enabled, boolean reloading) {}

    /**
     * Called when captions are received from the player.
     *
     * @param captions List of captions.
     */
    default void onCaptions(List<Cue> captions) {}

    /**
     * Called with the detected caption tracks.
     *
     * @param captionTracks List of media tracks.
     */
    default void onCaptionTracksDetection(List<MediaTrack> captionTracks) {}

    /**
     * Represents a collection of listeners that are notified of closed caption events.
     */
    class CaptionListenerBroadcaster extends ListenerRegistry<CaptionListener> implements CaptionListener {

        /**
         * Forwards to every listener in mListeners in iteration order. If one listener throws, the
         * listeners after it are not notified.
         */
        @Override
        public void onClosedCaptionsAvailable(boolean didTracksChange) {
            for (CaptionListener listener : mListeners) {
                listener.onClosedCaptionsAvailable(didTracksChange);
            }
        }

        /**
         * Both flags are forwarded unchanged. No state is kept here between calls.
         */
        @Override
        public void onClosedCaptionsEnabled(boolean enabled, boolean reloading) {
            for (CaptionListener listener : mListeners) {
                listener.onClosedCaptionsEnabled(enabled, reloading);
            }
        }

        /**
         * Every listener receives the same list reference, so a listener that modifies it changes
         * what later listeners see.
         */
        @Override
        public void onCaptions(List<Cue> captions) {
            for (CaptionListener listener : mListeners) {
                listener.onCaptions(captions);
            }
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> captionTracks) {
            for (CaptionListener listener : mListeners) {
                listener.onCaptionTracksDetection(captionTracks);
            }
        }
    }
}
