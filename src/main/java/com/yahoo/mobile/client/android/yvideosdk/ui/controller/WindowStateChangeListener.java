package com.yahoo.mobile.client.android.yvideosdk.ui.controller;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

/**
 * Told before and after a player moves between windowed, fullscreen and the other window states.
 */
public interface WindowStateChangeListener {
    void onWindowStateChanging(YVideoPlayer.WindowState windowState);

    void onWindowStateChanged(YVideoPlayer.WindowState windowState);
}
