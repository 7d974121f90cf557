package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.player.listeners.BufferListener;

/**
 * Relays the player's buffering and seek events of a controller to the registered listeners
 * (instrumentation, the listening sink); nothing is relayed once the controller is destroyed.
 */
public class QoSEventListenerImpl extends BufferListener.BufferListenerBroadcaster {
    private final VideoController toolbox;

    QoSEventListenerImpl(VideoController toolbox) {
        this.toolbox = toolbox;
    }

    @Override
    public void onBufferStart() {
        if (!toolbox.isDestroyed()) {
            super.onBufferStart();
        }
    }

    @Override
    public void onBufferComplete() {
        if (!toolbox.isDestroyed()) {
            super.onBufferComplete();
        }
    }

    @Override
    public void onSeekStart(long currentPosition, long seekedToPosition) {
        if (!toolbox.isDestroyed()) {
            super.onSeekStart(currentPosition, seekedToPosition);
        }
    }

    @Override
    public void onSeekComplete(long position) {
        if (!toolbox.isDestroyed()) {
            super.onSeekComplete(position);
        }
    }
}
