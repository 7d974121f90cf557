package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;
import java.util.Map;

/**
 * Listener interface for track callbacks
 */
public interface TrackListener2 {
    /**
     * Invoked repeatedly to indicate latest track status.
     *
     * @param allTracks Map of all track types (e.g. video, audio, text, etc) to list of {@link MediaTrack}.
     * @see MediaTrack
     */
    default void onTracksChanged(Map<Integer, List<MediaTrack>> allTracks) {
    }

    /**
     * <p>Special implementation of {@link ListenerRegistry} with additional cache of the latest map of tracks
     *
     * <p>This implementation when receiving a {@link #onTracksChanged(Map)} callback will cache
     * the latest tracks to send to any newly registered listener.
     */
    final class TrackListenerRegistry
            extends ListenerRegistry<TrackListener2>
            implements TrackListener2 {
        /**
         * This is null until the first onTracksChanged. It holds the caller's map reference, not a
         * copy.
         */
        private Map<Integer, List<MediaTrack>> lastTracks;

        @Override
        public void registerListener(TrackListener2 listener) {
            registerAndReplay(listener);
        }

        @Override
        public void onTracksChanged(Map<Integer, List<MediaTrack>> allTracks) {
            // The cache is set before broadcasting, so a listener registered during this loop is
            // still replayed the new tracks.
            lastTracks = allTracks;
            for (TrackListener2 listener : mListeners) {
                listener.onTracksChanged(allTracks);
            }
        }

        /**
         * Register a track listener and optionally call immediately with a cached version
         * of the last tracks.
         *
         * <p>This will play nice with onTracksChanged() state and support #registerListener for
         * {@link ListenerRegistry}.
         */
        public void registerAndReplay(TrackListener2 listener) {
            // If the listener is already registered, the parent ignores it, but the replay below
            // still runs.
            super.registerListener(listener);
            // The field is read once, so the null check and the replay use the same map.
            Map<Integer, List<MediaTrack>> tracks = lastTracks;
            if (tracks != null) {
                listener.onTracksChanged(tracks);
            }
        }
    }
}
