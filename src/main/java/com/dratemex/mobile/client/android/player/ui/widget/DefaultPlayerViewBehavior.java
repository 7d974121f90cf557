package com.dratemex.mobile.client.android.player.ui.widget;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerManager;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior;

import java.util.ArrayList;

/**
 * Default implementation for Video SDK playback.
 */
public class DefaultPlayerViewBehavior extends PlayerViewBehavior {

    /**
     * Shared singleton. Views are attached to and detached from it under playerId.
     */
    private final PlayerManager stateStore = PlayerManager.INSTANCE;

    private String playerId;

    private ArrayList<MediaItem> mediaItems;

    private VdmsPlayer player;

    public DefaultPlayerViewBehavior(PlayerView view, AttributeSet attributes) {
        super(view);
    }

    @Override
    public final void onAttach() {
        super.onAttach();
        if (player != null) {
            // If a player is attached, we assume it is its own and we will respect it.
            return;
        }

        if (mediaItems != null) {
            // Re-registers with the saved id and items. This is skipped once clearMediaSource has
            // cleared mediaItems.
            stateStore.detachView(view, playerId);
            stateStore.attachView(view, playerId, mediaItems);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        stateStore.detachView(view, playerId);
    }

    @Override
    public final Parcelable saveInstanceState() {
        // mediaItems may be null here after clearMediaSource or onItemsChanged(null).
        Bundle state = new Bundle();
        state.putString("PLAYER_ID", playerId);
        state.putParcelableArrayList("MEDIA_ITEMS", mediaItems);
        return state;
    }

    @Override
    public final void bindPlayer(@Nullable VdmsPlayer player) {
        super.bindPlayer(player);
        this.player = player;
        if (player == null) {
            // Nothing more to do
            return;
        }

        // A bound player's session id replaces any earlier key, so later detach calls use it.
        this.playerId = player.getSessionId();
    }

    @Override
    public final void onItemsChanged(ArrayList<MediaItem> mediaItems) {
        // clearMediaSource nulls mediaItems, so it must run before the assignment or the new list
        // would be lost.
        this.clearMediaSource();
        this.mediaItems = mediaItems;

        // Attaching a new list of items should be a new player
        if (player != null) {
            // If the user has a player, it needs to respect new content by default.
            player.setPlaylist(mediaItems);
            return;
        }

        // Otherwise manage a new player with our new list.
        stateStore.attachView(view, playerId, mediaItems);
    }

    @Override
    public final void onKeyChanged(String key) {
        // clearMediaSource clears mediaItems, so it runs before the fresh list is set.
        this.clearMediaSource();
        // If they change keys we are expecting them to create a new player with new content
        this.playerId = key;
        // A new key starts with no content.
        this.mediaItems = new ArrayList<>();
        stateStore.attachView(view, playerId, mediaItems);
    }

    @Override
    public final void clearMediaSource() {
        super.clearMediaSource();
        this.mediaItems = null;
        // Null out the media items so that if the activity is re-attached,
        // the view is ensured to remain empty.

        // The view is detached from its key whether or not a player is bound, so a view that
        // another view's attach left unbound does not stay registered under the old key.
        stateStore.detachView(view, playerId);
    }

    @Override
    public final void recreatePlayer() {
        super.recreatePlayer();
        // Runs on every pause, whether or not a player is bound.
        stateStore.recreatePlayer(view);
    }
}
