package com.yahoo.mobile.client.android.yvideosdk.cast;

/**
 * Told when a cast session connects or disconnects and when the cast playback status changes.
 */
public interface CastPlaybackListener {
    void onCastConnectivityStatusChange(boolean isConnected);

    void onPlaybackStatusChange(CastManager.PlaybackStatus playbackStatus);

    /**
     * Does nothing on either event; subclasses override what they follow.
     */
    class Base implements CastPlaybackListener {
        @Override
        public void onCastConnectivityStatusChange(boolean isConnected) {
        }

        @Override
        public void onPlaybackStatusChange(CastManager.PlaybackStatus playbackStatus) {
        }
    }
}
