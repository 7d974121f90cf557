package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Listener for buffering, seeking and network request events.
 */
public interface BufferListener {

    /**
     * Called when buffering starts.
     */
    default void onBufferStart() {}

    /**
     * Called when buffering completes.
     */
    default void onBufferComplete() {}

    /**
     * Called when the player starts seeking to new position.
     *
     * @param currentPosition from which the seek starts
     * @param seekedToPosition to which the seek goes
     */
    default void onSeekStart(long currentPosition, long seekedToPosition) {}

    /**
     * Called when the player finishes seeking to new position.
     *
     * @param position at which the seek ends
     */
    default void onSeekComplete(long position) {}

    /**
     * Called when a network request has completed.
     *
     * @param uri source
     */
    default void onNetworkRequestCompleted(Uri uri, long size, long durationUs) {}

    /**
     * Relays buffer, seek and network events to every listener in mListeners in order. A listener
     * that throws halts delivery to the rest.
     */
    class BufferListenerBroadcaster extends ListenerRegistry<BufferListener> implements BufferListener {

        public BufferListenerBroadcaster() {
            super();
        }

        /**
         * Passes the given list to ListenerRegistry; how it is stored is handled there.
         */
        public BufferListenerBroadcaster(ArrayList<BufferListener> internalListeners) {
            super(internalListeners);
        }

        @Override
        public void onBufferStart() {
            for (BufferListener listener : mListeners) {
                listener.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            for (BufferListener listener : mListeners) {
                listener.onBufferComplete();
            }
        }

        /**
         * Start position comes first and target second, matching the interface. A seek start is
         * not paired with a seek complete here.
         */
        @Override
        public void onSeekStart(long currentPosition, long seekedToPosition) {
            for (BufferListener listener : mListeners) {
                listener.onSeekStart(currentPosition, seekedToPosition);
            }
        }

        @Override
        public void onSeekComplete(long position) {
            for (BufferListener listener : mListeners) {
                listener.onSeekComplete(position);
            }
        }

        /**
         * The duration in microseconds is relayed untouched; no conversion to milliseconds
         * happens.
         */
        @Override
        public void onNetworkRequestCompleted(Uri uri, long size, long durationUs) {
            for (BufferListener listener : mListeners) {
                listener.onNetworkRequestCompleted(uri, size, durationUs);
            }
        }
    }
}
