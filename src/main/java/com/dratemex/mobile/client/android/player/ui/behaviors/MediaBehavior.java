/*
 * Registers a receiver for the noisy-audio broadcast on attach and removes it on detach. While it
 * is registered, the receiver pauses through the given controller whenever that broadcast arrives
 * during playback. setPlayer supplies the player whose state is checked, and the stored context
 * doubles as the "registered" flag.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

/**
 * Pauses playback when the audio is about to become noisy (headphones unplugged, a Bluetooth
 * headset lost), while the view is attached.
 */
public final class MediaBehavior implements CompositePlayerViewBehavior.PlayerBehavior {
    private final CompositePlayerViewBehavior.PlaybackController controller;
    VdmsPlayer player;
    /**
     * Non-null exactly while noisyReceiver is registered, so repeated attach calls register only
     * once, and a detach without an attach does nothing.
     */
    private Context registeredContext;

    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No pause happens before setPlayer has supplied a player, or while the player is not
            // playing, so an unplug while paused is ignored.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                    && player != null && player.getCapabilities().isPlaying()) {
                controller.pause();
            }
        }
    };

    public MediaBehavior(CompositePlayerViewBehavior.PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void setPlayer(VdmsPlayer player) {
        this.player = player;
    }

    @Override
    public void attach(PlayerView view) {
        if (registeredContext == null) {
            // The application context is kept because unregisterReceiver must be called on the
            // same context the receiver was registered with.
            registeredContext = view.getContext().getApplicationContext();
            registeredContext.registerReceiver(noisyReceiver,
                    new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void detach(PlayerView view) {
        if (registeredContext != null) {
            registeredContext.unregisterReceiver(noisyReceiver);
            registeredContext = null;
        }
    }
}
