package com.yahoo.mobile.client.android.yvideosdk;

/**
 * Scrubbing on the seek bar of a controller: playback pauses while the user drags and seeks to
 * where the drag ends; playback resumes afterwards only when it was meant to play.
 */
public class YVideoScrubEventListenerImpl {
    private final VideoController toolbox;
    private boolean playAfterScrub;

    YVideoScrubEventListenerImpl(VideoController toolbox) {
        this.toolbox = toolbox;
    }

    /** Whether playback resumes after the next scrub; set by play and cleared by pause. */
    void setPlayAfterScrub(boolean playAfterScrub) {
        this.playAfterScrub = playAfterScrub;
    }

    public void onScrubStart(int scrubFromPoint) {
        toolbox.pauseInternal();
    }

    public void onScrubEnd(int point) {
        toolbox.seekTo(point);
        if (playAfterScrub) {
            toolbox.playInternal();
        }
    }
}
