package com.yahoo.mobile.client.android.yvideosdk;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a continuous-play session: the seed video it started from, the videos in play
 * order, and the one now playing.
 */
public class YVideoPlayList {
    @Nullable
    private final YVideoInfo seedVideoInfo;
    private final List<YVideoInfo> playlist;
    @Nullable
    private YVideoInfo currentVideo;

    public YVideoPlayList(@Nullable YVideoInfo seedVideoInfo, List<YVideoInfo> playlist) {
        this.seedVideoInfo = seedVideoInfo;
        this.playlist = new ArrayList<>(playlist);
        this.currentVideo = seedVideoInfo;
    }

    @Nullable
    public YVideoInfo getSeedVideoInfo() {
        return seedVideoInfo;
    }

    public List<YVideoInfo> getPlaylist() {
        return playlist;
    }

    @Nullable
    public YVideoInfo getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(@Nullable YVideoInfo currentVideo) {
        this.currentVideo = currentVideo;
    }
}
