/*
 * Declares bitrate, track selection and timeline callbacks as empty defaults, so implementers
 * override only what they need. It also provides a broadcaster that is itself a BitrateListener.
 * The player can call the broadcaster like a single listener, and each call is replayed with the
 * same arguments to every listener in mListeners from ListenerRegistry, in iteration order.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.google.android.exoplayer2.Timeline;

import com.dratemex.adaptive.selection.SelectionState;

/**
 * Receives bitrate and track selection events from the player.
 */
public interface BitrateListener {

    default void onSelectedTrackUpdated(SelectionState selectionState) {}

    default void onTimelineChanged(Timeline timeline, Object manifest) {}

    default void onBitRateChanged(long previousBitRate, long currentBitRate) {}

    default void onBitRateSample(long bitsLoaded, long loadDuration, int totalBytesLoaded, long bitsPerSecond) {}

    /**
     * Delivery is synchronous, so a listener that throws stops delivery to the listeners after it.
     */
    final class BitrateListenerBroadcaster extends ListenerRegistry<BitrateListener> implements BitrateListener {

        @Override
        public final void onSelectedTrackUpdated(SelectionState selectionState) {
            for (BitrateListener listener : mListeners) {
                listener.onSelectedTrackUpdated(selectionState);
            }
        }

        @Override
        public final void onTimelineChanged(Timeline timeline, Object manifest) {
            for (BitrateListener bitrateListener : mListeners) {
                bitrateListener.onTimelineChanged(timeline, manifest);
            }
        }

        @Override
        public final void onBitRateChanged(long previousBitRate, long currentBitRate) {
            for (BitrateListener listener : mListeners) {
                listener.onBitRateChanged(previousBitRate, currentBitRate);
            }
        }

        /**
         * Arguments pass through unchanged, so units such as the load duration are whatever the
         * caller uses.
         */
        @Override
        public final void onBitRateSample(long bitsLoaded, long loadDuration,int totalBytesLoaded, long bitsPerSecond) {
            for (BitrateListener bitrateListener : mListeners) {
                bitrateListener.onBitRateSample(bitsLoaded, loadDuration,totalBytesLoaded, bitsPerSecond);
            }
        }
    }
}
