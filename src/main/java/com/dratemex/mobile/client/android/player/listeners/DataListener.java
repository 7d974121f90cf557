/*
 * Fans out received data maps: DataListenerBroadcaster implements DataListener and forwards each
 * onDataReceived call, with the same map object, to every listener held by its ListenerRegistry
 * base.
 */
package com.dratemex.mobile.client.android.player.listeners;

import java.util.Map;

/**
 * Receives data events from the player.
 */
public interface DataListener {
    /**
     * Called when data is received.
     */
    default void onDataReceived(Map<String, Object> data) {}

    final class DataListenerBroadcaster extends ListenerRegistry<DataListener> implements DataListener {

        @Override
        public final void onDataReceived(Map<String, Object> data) {
            for (DataListener dataListener : mListeners) {
                dataListener.onDataReceived(data);
            }
        }
    }
}
