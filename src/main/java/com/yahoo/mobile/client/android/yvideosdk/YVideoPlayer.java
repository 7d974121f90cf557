package com.yahoo.mobile.client.android.yvideosdk;

/**
 * A player handed out by the SDK for a toolbox in an activity; its window state says how the
 * video is shown.
 */
public class YVideoPlayer {

    /**
     * How a player's video is shown: inside the page (windowed) or filling the screen.
     */
    public enum WindowState {
        WINDOWED,
        FULLSCREEN
    }
}
