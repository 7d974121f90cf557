package com.dratemex.mobile.client.android.player.ui;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Implemented by views of the {@link PlayerView} subtree that can prepare themselves for a
 * {@link MediaItem} before a player is bound.
 */
public interface MediaPreloader extends PlayerAware {

    /**
     * Presets the media item that will subsequently be bound.
     *
     * @param mediaItem the media item to preload, may be null.
     */
    default void preload(@Nullable MediaItem mediaItem) {}

}
