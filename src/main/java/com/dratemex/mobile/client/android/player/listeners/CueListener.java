package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Cue;

import java.util.List;

/**
 * Receives cue events from the player.
 */
public interface CueListener {
    /**
     * Delivers a list of cues known to the player.
     *
     * @param cues List of changed cues.
     */
    default void onCuesUpdated(List<Cue> cues) {}

    /**
     * Delivers a list of cues together with the time it applies to.
     *
     * @param cues List of changed cues.
     * @param time Time the list applies to
     */
    default void onCuesUpdatedAt(List<Cue> cues, long time) {}

    /**
     * A notification that this listener should remove the contained cues from its collection.
     *
     * @param cues List of cues that have been removed.
     */
    default void onCuesRemoved(List<Cue> cues) {}

    /**
     * Delivers a list of cues for the range [start, end].
     *
     * @param cues List of cues
     * @param start Start of the range
     * @param end End of the range
     */
    default void onCuesUpdatedInRange(List<Cue> cues, long start, long end) {}

    /**
     * Each callback is relayed to every listener in mListeners, in iteration order, with the same
     * list reference.
     */
    final class CueListenerBroadcaster extends ListenerRegistry<CueListener> implements CueListener {

        @Override
        public final void onCuesUpdated(List<Cue> cues) {
            for (CueListener cueListener : mListeners) {
                cueListener.onCuesUpdated(cues);
            }
        }

        /**
         * The time value is passed through untouched; no ordering or range check is made.
         */
        @Override
        public final void onCuesUpdatedAt(List<Cue> cues, long time) {
            for (CueListener cueListener : mListeners) {
                cueListener.onCuesUpdatedAt(cues, time);
            }
        }

        @Override
        public final void onCuesRemoved(List<Cue> cues) {
            for (CueListener cueListener : mListeners) {
                cueListener.onCuesRemoved(cues);
            }
        }

        /**
         * Start and end are forwarded as given. Nothing here checks that start does not exceed
         * end, or that the list is non-empty.
         */
        @Override
        public final void onCuesUpdatedInRange(List<Cue> cues, long start, long end) {
            for (CueListener cueListener : mListeners) {
                cueListener.onCuesUpdatedInRange(cues, start, end);
            }
        }
    }
}
