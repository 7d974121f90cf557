package com.dratemex.mobile.client.android.player.ui;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VdmsPlayer;

/**
 * Implemented by views of the {@link PlayerView} subtree that can be bound to a player.
 */
public interface PlayerAware {

    /**
     * Binds a player to this view.
     *
     * @param player the player instance to bind, or null to unbind the current player.
     */
    default void bind(@Nullable VdmsPlayer player) {}

}
