package com.dratemex.mobile.client.android.player.ui;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.VdmsPlayer;

import java.util.ArrayList;

/**
 * Hook to extend or decorate a {@link PlayerView}. All callbacks do nothing by default.
 * <p>
 * Subclasses created from a class name through {@link PlayerViewBehaviorFactory} need a public
 * constructor taking a {@link PlayerView} and an {@link android.util.AttributeSet}.
 */
public class PlayerViewBehavior {

    /**
     * The owning view, fixed for the life of this behavior.
     */
    protected final PlayerView view;

    /**
     * @param view the player view this behavior belongs to
     */
    public PlayerViewBehavior(PlayerView view) {
        this.view = view;
    }

    public void onAttach() {
    }

    /**
     * @param player the player to bind, or null to unbind.
     */
    public void bindPlayer(@Nullable VdmsPlayer player) {

    }

    public void onKeyChanged(String key) {
    }

    public void onItemsChanged(ArrayList<MediaItem> mediaItems
    ) {
    }

    public void onDetach() {
    }

    /**
     * @return a state snapshot, null by default.
     */
    @Nullable
    protected VDMSPlayerStateSnapshot saveState() {
        // Returning null means this behavior contributes no snapshot.
        return null;
    }


    /**
     * @return view state to keep, null by default.
     */
    protected Parcelable saveInstanceState() {
        return null;
    }

    /**
     * Receives null when no state exists.
     */
    protected void restoreState(@Nullable VDMSPlayerStateSnapshot state) {
    }

    public void clearMediaSource() {
    }

    public void recreatePlayer() {

    }
}
