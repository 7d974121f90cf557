/*
 * Keeps the audio track languages and the selected one in step with the player. It registers
 * itself as a multi-audio listener on construction. Each callback rebuilds both values from the
 * player's available tracks, stores them and broadcasts to the StringSetListeners registered
 * through addListener. addListener also sends a newly added listener the current state at once.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.StringSetListener;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

/* Tracks the languages of the available audio tracks and the selected one. Calls 'onNamesUpdated' only when
 * they change and more than one language is available.
 */
final class TrackLanguageManager implements MultiAudioTrackListener  {
    private SortedSet<String> languages;
    private String selectedLanguage;
    final VdmsPlayer player;
    final StringSetListener.StringSetListenerBroadcaster trackListeners;


    TrackLanguageManager(VdmsPlayer player) {
        this.player = player;
        this.trackListeners = new StringSetListener.StringSetListenerBroadcaster();
        // sorted so consumer's don't need to sort themselves
        languages = new TreeSet<>();
        selectedLanguage = null;
        player.addMultiAudioTrackListener(this);
    }

    @Override
    public final void onMultiAudioTrackAvailable() {
        List<MediaTrack> availableTracks = this.player.getAvailableTracks();
        String newSelectedLanguage = null;
        SortedSet<String> newLanguages = new TreeSet<>();
        for (MediaTrack track :
                availableTracks) {
            String language = track.language;
            // If several tracks are marked selected, the last one wins; a selected track with no
            // language leaves the selection null. Duplicate languages collapse, so tracks en, en,
            // fr give {en, fr}.
            if (track.selected) {
                newSelectedLanguage = language;
            }
            if(language != null) {
                newLanguages.add(language);
            }
        }
        if (newLanguages.equals(languages) && Objects.equals(newSelectedLanguage, selectedLanguage)) {
            return;
        }
        // Listeners get an unmodifiable view and cannot change the stored set.
        languages = Collections.unmodifiableSortedSet(newLanguages);
        selectedLanguage = newSelectedLanguage;

        // State is stored even when one or no language remains, so dropping from two languages to
        // one updates silently, without a broadcast.
        if (languages.size() > 1) {
            trackListeners.onNamesUpdated(languages, selectedLanguage);
        }
    }

    final void addListener(StringSetListener listener) {
        trackListeners.registerListener(listener);
        if(languages.size() > 1) {
            trackListeners.onNamesUpdated(languages, selectedLanguage);
        }
    }
    final void removeListener(StringSetListener listener) {
        trackListeners.unregisterListener(listener);
    }

}
