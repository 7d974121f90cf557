/*
 * Checks the track language manager on a proxy player whose track list is swapped between calls.
 * With a single language no update is sent. With three languages the listener gets them sorted
 * together with the selected one, and a repeat with the same tracks sends nothing new.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.player.listeners.StringSetListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TrackLanguageManagerTest {

    private static MediaTrack audio(String language, boolean selected) {
        // An audio track in the given language, with the given selected flag.
        return new MediaTrack(0, 0, 1, "a-" + language, language, 128_000, -1, -1, selected);
    }

    @Test
    public void broadcastsSortedLanguagesWithTheSelectedOneOnlyWhenThereIsAChoice() {
        Map<String, Object> answers = new HashMap<>();
        VdmsPlayer player = FakePlayers.answering(answers);
        TrackLanguageManager manager = new TrackLanguageManager(player);
        List<String> updates = new ArrayList<>();
        manager.addListener(new StringSetListener() {
            @Override
            public void onNamesUpdated(SortedSet<String> languages, String selected) {
                updates.add(languages + " " + selected);
            }
        });

        answers.put("getAvailableTracks", Arrays.asList(audio("en", true)));
        manager.onMultiAudioTrackAvailable();
        // One language is no choice, so the listener is not called.
        assertTrue(updates.isEmpty());

        answers.put("getAvailableTracks", Arrays.asList(audio("fr", false), audio("en", false), audio("de", true)));
        manager.onMultiAudioTrackAvailable();
        // The second call sees the same tracks; the single update below shows that it sent
        // nothing.
        manager.onMultiAudioTrackAvailable();

        // The languages are sorted (de, en, fr) whatever their order in the list, and de is
        // reported because it is the selected track.
        assertEquals(Arrays.asList("[de, en, fr] de"), updates);
    }
}
