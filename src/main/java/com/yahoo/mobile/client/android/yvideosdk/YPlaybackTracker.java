package com.yahoo.mobile.client.android.yvideosdk;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Process-wide record of what was watched: the videos started and the seconds watched of each
 * (one report per playback clock tick of a second), under an internal id for the session.
 */
public class YPlaybackTracker {
    private static final YPlaybackTracker INSTANCE = new YPlaybackTracker();

    private final Map<String, Long> secondsWatched = new HashMap<>();
    private int videosWatched;
    @Nullable
    private String internalSessionId;

    private YPlaybackTracker() {
    }

    public static YPlaybackTracker getInstance() {
        return INSTANCE;
    }

    /** Gives the session a new internal id; the counts start again. */
    public synchronized void registerInternalIdentifiers() {
        internalSessionId = UUID.randomUUID().toString();
        secondsWatched.clear();
        videosWatched = 0;
    }

    @Nullable
    public synchronized String getInternalSessionId() {
        return internalSessionId;
    }

    public synchronized void onVideoWatched(@Nullable String videoId) {
        videosWatched++;
        if (videoId != null && !secondsWatched.containsKey(videoId)) {
            secondsWatched.put(videoId, 0L);
        }
    }

    public synchronized void onSecondWatched(@Nullable String videoId) {
        if (videoId != null) {
            Long seconds = secondsWatched.get(videoId);
            secondsWatched.put(videoId, seconds == null ? 1L : seconds + 1);
        }
    }

    public synchronized int getVideosWatched() {
        return videosWatched;
    }

    public synchronized long getSecondsWatched(String videoId) {
        Long seconds = secondsWatched.get(videoId);
        return seconds == null ? 0L : seconds;
    }
}
