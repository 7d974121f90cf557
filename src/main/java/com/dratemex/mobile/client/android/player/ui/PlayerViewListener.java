package com.dratemex.mobile.client.android.player.ui;

import com.dratemex.mobile.client.android.player.listeners.PlayerEventListener;

/**
 * Combines player event callbacks with {@link MediaPreloader}.
 */
public interface PlayerViewListener extends PlayerEventListener, MediaPreloader {

}
