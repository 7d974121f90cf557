/*
 * Built only through its static factories, since the constructor is private. playing and muted
 * have no setters, so they are fixed once a state is made, while position, complete and repeat can
 * change later. The copying factory gives an independent object, so setting fields on the copy
 * leaves the original untouched.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.state;

import androidx.annotation.Nullable;

/**
 * Saved playback of one stream (content or ad): position in milliseconds and whether it was
 * playing, complete, muted and repeating.
 */
public class YPlaybackSessionState {
    private int playPosition;
    private boolean playing;
    private boolean complete;
    private boolean muted;
    private boolean repeat;

    private YPlaybackSessionState() {
    }

    /** A fresh state: position 0, nothing set. */
    public static YPlaybackSessionState playerPlaybackStateInstance() {
        return new YPlaybackSessionState();
    }

    public static YPlaybackSessionState createVideoSessionState(long playPosition, boolean playing, boolean complete,
                                                                boolean muted, boolean repeat) {
        YPlaybackSessionState state = new YPlaybackSessionState();
        // The narrowing cast keeps the low 32 bits, so positions must stay within
        // Integer.MAX_VALUE milliseconds, about 24.8 days, to come through unchanged.
        state.playPosition = (int) playPosition;
        state.playing = playing;
        state.complete = complete;
        state.muted = muted;
        state.repeat = repeat;
        return state;
    }

    /** A copy of the given state; null gives a fresh state. */
    public static YPlaybackSessionState createVideoSessionState(@Nullable YPlaybackSessionState other) {
        if (other == null) {
            return playerPlaybackStateInstance();
        }
        // The int position widens to long here, which selects the five-value factory above.
        return createVideoSessionState(other.playPosition, other.playing, other.complete, other.muted, other.repeat);
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }
}
