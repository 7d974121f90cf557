// Stand-in for the Flurry ad SDK's OnVideoPlaybackListener (not to be taken from a registry).
package com.flurry.android.ymadlite.widget.video.manager;

public interface OnVideoPlaybackListener {
    void onVideoPlayback(long positionMs, long durationMs);
}
