/*
 * Requests transient audio focus on the music stream while the bound player is playing with volume
 * above zero. Focus is abandoned when playback pauses, the volume drops to zero, or the view is
 * detached. A granted request also calls controller.play(), so gaining focus acts as a play
 * request that still passes the composite's readiness checks. Focus changes reported by the system
 * are ignored, and isReady is always true, so this behavior never blocks playback.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.content.Context;
import android.media.AudioManager;

import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

public final class AudioFocusBehavior implements CompositePlayerViewBehavior.PlayerBehavior {
    private final Context context;
    private final CompositePlayerViewBehavior.PlaybackController controller;
    AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener focusListener;
    VdmsPlayer player;
    private final PlaybackListener.PlaybackListenerBroadcaster playbackListener;

    public AudioFocusBehavior(CompositePlayerViewBehavior.PlaybackController controller, Context context) {
        // The same listener instance is passed to every request and abandon call. Because it does
        // nothing, losing focus to another app does not pause playback.
        this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // focus changes are ignored
            }
        };
        this.playbackListener = new PlaybackFocusListener();
        this.controller = controller;
        this.context = context;
        // The context given by the composite is the application context, so the audio manager does
        // not hold on to an activity.
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void setPlayer(VdmsPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackListener(playbackListener);
        }
        this.player = player;
        if (player == null) {
            return;
        }

        // A player bound while already playing with sound gets focus at once, instead of waiting
        // for its next onPlaying.
        if (player != null && player.getCapabilities().isPlaying() && player.getVolume() > 0) {
            requestFocus();
        }
        player.addPlaybackListener(playbackListener);
    }

    /**
     * Calls controller.play() only on AUDIOFOCUS_REQUEST_GRANTED; a refused request leaves
     * playback as it is.
     */
    void requestFocus() {
        int result = audioManager.requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            controller.play();
        }
    }

    @Override
    public void detach(PlayerView view) {
        // Focus is tied to playback events rather than to the window, so attach does nothing and
        // detach only gives focus back.
        audioManager.abandonAudioFocus(focusListener);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void attach(PlayerView view) {

    }

    final class PlaybackFocusListener extends PlaybackListener.PlaybackListenerBroadcaster {

        @Override
        public void onAudioChanged(long newPosition, float newVolume, float newPlaybackSpeed) {
            super.onAudioChanged(newPosition, newVolume, newPlaybackSpeed);
            // A volume change to 0 while playing gives up focus, and raising the volume of a
            // playing player requests it again.
            if (player.getCapabilities().isPlaying() && player.getVolume() > 0) {
                requestFocus();
            } else {
                audioManager.abandonAudioFocus(focusListener);
            }
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            // Muted playback does not take focus from other audio.
            if (player.getVolume() > 0) {
                requestFocus();
            }
        }

        @Override
        public void onPaused() {
            super.onPaused();
            // Any pause gives up focus, whoever caused it.
            audioManager.abandonAudioFocus(focusListener);
        }
    }
}
