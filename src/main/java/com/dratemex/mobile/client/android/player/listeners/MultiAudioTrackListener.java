package com.dratemex.mobile.client.android.player.listeners;

/**
 * Interface for multi audio track events.
 */
public interface MultiAudioTrackListener {
    /**
     * Called when multiple audio tracks are available.
     */
    default void onMultiAudioTrackAvailable() {}

    /**
     * The event carries no data, so listeners learn only that it fired. Each listener in
     * mListeners is notified in order.
     */
    final class MultiAudioTrackListenerBroadcaster extends ListenerRegistry<MultiAudioTrackListener> implements MultiAudioTrackListener {

        @Override
        public final void onMultiAudioTrackAvailable() {
            for (MultiAudioTrackListener multiAudioTrackListener : mListeners) {
                multiAudioTrackListener.onMultiAudioTrackAvailable();
            }
        }
    }
}
