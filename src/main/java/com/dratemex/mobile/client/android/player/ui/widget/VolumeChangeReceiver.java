/*
 * Passes media-stream volume changes from a broadcast to a single VolumeListener; it does not
 * register itself for any intent.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

public final class VolumeChangeReceiver extends BroadcastReceiver {

    public interface VolumeListener {

        void onVolumeChanged(int volume);
    }

    private final VolumeListener volumeListener;

    public VolumeChangeReceiver(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing stream type reads as -1, which matches no stream, so only intents naming
            // STREAM_MUSIC reach the listener; a missing volume value reads as 0.
            int streamType = intent.getExtras().getInt("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            int volume = extras.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE");

            if (streamType == AudioManager.STREAM_MUSIC) {
                volumeListener.onVolumeChanged(volume);
            }
        }
    }
}
