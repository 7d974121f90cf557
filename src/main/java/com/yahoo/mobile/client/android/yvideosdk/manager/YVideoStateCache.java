package com.yahoo.mobile.client.android.yvideosdk.manager;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.YVideoState;

import java.util.HashMap;
import java.util.Map;

/**
 * Saved player states by video id, so that a video scrolled away and back resumes where it was.
 */
public class YVideoStateCache {
    private final Map<String, YVideoState> states = new HashMap<>();

    public void save(String videoId, YVideoState state) {
        states.put(videoId, state);
    }

    @Nullable
    public YVideoState load(@Nullable String videoId) {
        return videoId == null ? null : states.get(videoId);
    }

    public void remove(String videoId) {
        states.remove(videoId);
    }

    public void clear() {
        states.clear();
    }
}
