package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Audio focus and music volume for the SDK's players. Players ask for focus by an id of their
 * own; the system focus is held while at least one player holds it.
 */
public class YAudioManager {

    private final AudioManager audioManager;
    /** The music volume the system last reported through a volume change; -1 before any. */
    private int lastReportedSystemVolume = -1;
    private final Set<Integer> focusHolders = new HashSet<>();
    private final AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        synchronized (focusHolders) {
                            focusHolders.clear();
                        }
                    }
                }
            };

    public YAudioManager(final Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @return true when the player with this id holds audio focus afterwards
     */
    public boolean requestAudioFocus(final Context context, final int id) {
        synchronized (focusHolders) {
            if (focusHolders.isEmpty()) {
                int result = audioManager.requestAudioFocus(focusChangeListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    return false;
                }
            }
            focusHolders.add(id);
            return true;
        }
    }

    public void abandonAudioFocus(final Context context, final int id) {
        synchronized (focusHolders) {
            if (focusHolders.remove(id) && focusHolders.isEmpty()) {
                audioManager.abandonAudioFocus(focusChangeListener);
            }
        }
    }

    public int getMusicStreamVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** A volume change reported by the system, for the music stream. */
    public void onSystemVolumeChanged(int volumeLevel) {
        lastReportedSystemVolume = volumeLevel;
    }

    public int getMaxSystemVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
