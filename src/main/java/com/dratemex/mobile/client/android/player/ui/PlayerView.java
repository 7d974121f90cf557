/*
 * Binds one VdmsPlayer to every PlayerAware view inside this layout, including views added later.
 * It does this by installing a hierarchy-change listener on itself and on each nested ViewGroup.
 * bind() swaps a single metadata broadcaster onto the new player, informs the PlayerViewBehavior,
 * walks the view tree and rebinds the registered PlayerViewListeners. Media source, player id and
 * saved-state calls are forwarded to the behavior built from XML during construction, and they do
 * nothing when it is null. While the view is attached, a volume broadcast receiver reports each
 * volume change, together with the bound player, to an analytics tracker.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlayerEventListener;
import com.dratemex.mobile.client.android.player.ui.widget.VolumeChangeReceiver;
import com.dratemex.mobile.client.android.player.ui.widget.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * A view group that binds a player to all of its descendant views.
 *
 * The {@link PlayerViewBehavior} is created by {@link PlayerViewBehaviorFactory} from the
 * "behavior" XML attribute; the "cachePolicy" XML attribute is read as well.
 */
public class PlayerView extends FrameLayout implements MediaPreloader {
    /**
     * Built in a field initializer, which runs after the FrameLayout constructor, so
     * VolumeListener can already call getContext() when it reads the starting volume.
     */
    private final VolumeChangeReceiver volumeChangedReceiver = new VolumeChangeReceiver(new VolumeListener());
    /**
     * Holds the listeners added through addPlayerViewEventListener, in insertion order. Every
     * later bind() call rebinds each of them. ArrayList.add does not check for duplicates, so
     * adding a listener twice rebinds it twice.
     */
    private final List<PlayerAware> playerListeners = new ArrayList<>();
    /**
     * A single broadcaster is attached as the metadata listener of whichever player is bound. It
     * fans events out to every registered PlayerViewListener.
     */
    private final PlayerEventListener.ListenerBroadcaster vdmsPlayerListener = new PlayerEventListener.ListenerBroadcaster();

    private @Nullable PlayerViewBehavior playerViewBehavior;

    private VdmsPlayer player;
    /**
     * Listener that callers pass to setOnHierarchyChangeListener. The internal listener forwards
     * to it only after it has bound or unbound the child.
     */
    private ViewGroup.OnHierarchyChangeListener proxy;

    /**
     * Read from the cachePolicy XML attribute, defaulting to 0. This class only stores it and
     * returns it.
     */
    private int cachePolicy;

    public PlayerView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Shared setup for both constructors, so XML-inflated and code-created views get the same
        // listener, id and behavior.
        processAttributes(context, attrs);
    }
    
    @TargetApi(21)
    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        processAttributes(context, attrs);
    }

    private void processAttributes(Context context, AttributeSet attributeSet){
        // Calls super directly because the overridden setter would only store this listener as the
        // proxy instead of installing it.
        super.setOnHierarchyChangeListener(createHierarchyListener());

        // Assigns a fixed id when none is given. Android saves and restores view state only for
        // views that have an id, so onSaveInstanceState would otherwise go unused.
        if (getId() == View.NO_ID) {
            setId(PlayerResources.Id.vdms_player_view);
        }
    
        final TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet,
                PlayerResources.Styleable.PlayerView);
        try {
            // getString returns null when the attribute is absent, and that null is passed to the
            // factory unchanged.
            final String playerViewBehavior = styledAttributes.getString(PlayerResources.Styleable.PlayerView_behavior);
            final PlayerViewBehavior behaviour = createBehavior(context, attributeSet, playerViewBehavior);

            // No behavior exists yet at this point, so setPlayerViewBehavior has no previous
            // behavior to unbind.
            setPlayerViewBehavior(behaviour);

            //attributes
            cachePolicy = styledAttributes.getInt(PlayerResources.Styleable.PlayerView_cachePolicy, 0);

        } finally {
            // Recycling in finally returns the TypedArray even if creating the behavior throws.
            styledAttributes.recycle();
        }
    }
    
    @NonNull
    protected PlayerViewBehavior createBehavior(Context context, AttributeSet attributeSet, String playerViewBehavior) {
        return PlayerViewBehaviorFactory.create(context, attributeSet, playerViewBehavior, this);
    }

    @Override
    public void setOnHierarchyChangeListener(final ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener) {
        proxy = onHierarchyChangeListener;
    }

    @NonNull
    private ViewGroup.OnHierarchyChangeListener createHierarchyListener() {
        // A fresh listener is created for each ViewGroup it is installed on. Children added later
        // are handled by whichever group they land in.
        return new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public final void onChildViewAdded(final View parent, final View child) {
                // Reads the player field when the callback fires, so a child added after bind()
                // gets the current player, or null if none is bound.
                attachHierarchy(child, player, true);

                if(proxy != null){
                    proxy.onChildViewAdded(parent, child);
                }
            }

            @Override
            public final void onChildViewRemoved(final View parent, final View child) {
                // A removed child is bound to null. If it is a ViewGroup, its own listener is
                // cleared and its descendants are bound to null too.
                attachHierarchy(child, null, false);

                if(proxy != null){
                    proxy.onChildViewRemoved(parent, child);
                }
            }

            // For a ViewGroup, first sets or clears its hierarchy listener, then binds its whole
            // subtree. A view that is itself PlayerAware is bound last.
            private void attachHierarchy(final View view, @Nullable VdmsPlayer vdmsPlayer, boolean attach) {
                if (view instanceof ViewGroup) {
                    final ViewGroup viewGroup = (ViewGroup) view;
                    viewGroup.setOnHierarchyChangeListener(attach ? createHierarchyListener() : null);

                    attachPlayerToChildren(viewGroup, vdmsPlayer);
                }

                if(view instanceof PlayerAware){
                    ((PlayerAware) view).bind(vdmsPlayer);
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered here and unregistered in onDetachedFromWindow. The two calls must stay
        // paired, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        getContext().registerReceiver(volumeChangedReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

        if(playerViewBehavior != null){
            playerViewBehavior.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getContext().unregisterReceiver(volumeChangedReceiver);

        if(playerViewBehavior != null){
            playerViewBehavior.onDetach();
        }
    }

    /**
     * Player events subscription
     */

    public void addPlayerViewEventListener(PlayerViewListener listener){
        // The listener is treated both as a PlayerAware view, which is bound to the current player
        // right away, and as a recipient of metadata events.
        addPlayerListener(listener);
        vdmsPlayerListener.registerListener(listener);
    }

    public void removePlayerViewEventListener(PlayerViewListener listener){
        removePlayerListener(listener);
        vdmsPlayerListener.unregisterListener(listener);
    }

    private void addPlayerListener(PlayerAware view){
        view.bind(player);
        playerListeners.add(view);
    }

    private void removePlayerListener(PlayerAware view){
        // Unbinds the view before dropping it, so it no longer holds this view's player.
        view.bind(null);
        playerListeners.remove(view);
    }

    /**
     * API for the host app.
     */

    public void bind(@Nullable VdmsPlayer newPlayer){
        bind(newPlayer, null);
    }

    /**
     * Runs in a fixed order: detach the broadcaster from the old player, store the new one, notify
     * the behavior, bind the view tree, then rebind the listeners. For example, bind(null) unbinds
     * every view and returns before any listener is attached or any state is restored.
     */
    public void bind(@Nullable VdmsPlayer newPlayer, VDMSPlayerStateSnapshot playerSavedState) {
        if (player != null) {
            player.removeMetadataListener(vdmsPlayerListener);
        }
        // Stored before the tree walk, so hierarchy listeners installed during the walk hand this
        // player to any children added later.
        player = newPlayer;
        if (playerViewBehavior != null) {
            playerViewBehavior.bindPlayer(newPlayer);
        }
        attachPlayerToChildren(this, newPlayer);

        for (PlayerAware view : playerListeners) {
            view.bind(newPlayer);
        }

        if (newPlayer == null) {
            return;
        }

        player.addMetadataListener(vdmsPlayerListener);

        // The snapshot is restored only after all views and the metadata broadcaster are wired to
        // the new player.
        if (playerSavedState != null) {
            newPlayer.restoreState(playerSavedState);
        }
    }

    /**
     * Depth-first walk over the tree. Every nested ViewGroup gets a new hierarchy listener, which
     * replaces any listener it had before. A child that is both PlayerAware and a ViewGroup is
     * bound first, then its children are bound.
     */
    private void attachPlayerToChildren(final ViewGroup viewGroup, final VdmsPlayer newPlayer) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof PlayerAware) {
                ((PlayerAware) child).bind(newPlayer);
            }
            if (child instanceof ViewGroup) {
                final ViewGroup childGroup = (ViewGroup) child;
                final ViewGroup.OnHierarchyChangeListener listener = createHierarchyListener();
                childGroup.setOnHierarchyChangeListener(listener);
                attachPlayerToChildren(childGroup, newPlayer);
            }
        }
    }

    public void preload(@Nullable MediaItem mediaItem){
        // Only descendants are asked to preload, not this view itself. A null item is passed
        // through unchanged.
        preloadInternal(this, mediaItem);
    }

    private void preloadInternal(final ViewGroup viewGroup, @Nullable MediaItem mediaItem) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);

            if (child instanceof MediaPreloader) {
                ((MediaPreloader) child).preload(mediaItem);
            }
            if (child instanceof ViewGroup) {
                preloadInternal((ViewGroup) child, mediaItem);
            }
        }
    }

    /**
     * Store and recover state during configuration changes.
     */

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        // The result is a Bundle that holds the super state under "SUPER" and, when a behavior
        // exists, the behavior's state under "BEHAVIOR_DATA".
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());

        //behaviour
        if(playerViewBehavior != null){
            bundle.putParcelable("BEHAVIOR_DATA", playerViewBehavior.saveInstanceState());
        }

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the Bundle built by onSaveInstanceState. Any other Parcelable throws
        // ClassCastException.
        Bundle b = (Bundle) state;
        Parcelable superState = b.getParcelable("SUPER");
        super.onRestoreInstanceState(superState);

        //behaviour
        if(playerViewBehavior != null){
            Bundle behaviorData = (Bundle) b.getParcelable("BEHAVIOR_DATA");
        }
    }
    
    /**
     * Public API.
     */

    @Nullable
    public VdmsPlayer getPlayer() {
        return player;
    }

    public void setUrl(String url){
        // The URL is wrapped in a DefaultMediaItem and forwarded as a one-item list.
        setMediaSource(new DefaultMediaItem(url, "vod"));
    }

    public void setMediaSource(MediaItem item) {
        ArrayList<MediaItem> items = new ArrayList<>();
        items.add(item);
        setMediaSource(items);
    }

    public void setMediaSource(List<MediaItem> items) {
        if (playerViewBehavior != null) {
            // The behavior gets its own copy, so later changes to the caller's list do not reach
            // it. A null list throws NullPointerException.
            ArrayList<MediaItem> list = new ArrayList<>(items);
            playerViewBehavior.onItemsChanged(list);
        }
    }

    public void setPlayerId(@NonNull String id){
        if (playerViewBehavior != null) {
            playerViewBehavior.onKeyChanged(id);
        }
    }

    @Nullable
    public String getPlayerId(){
        // Prefers the bound player's session id. Without a player it falls back to the id in the
        // behavior's snapshot, and returns null when there is no behavior.
        if (player != null) {
            return player.getSessionId();
        } else {
            final VDMSPlayerStateSnapshot saveState = getSaveState();
            return saveState != null ? saveState.state.getId() : null;
        }
    }

    @Nullable
    public VDMSPlayerStateSnapshot getSaveState(){
        if(playerViewBehavior != null){
            return playerViewBehavior.saveState();
        }
        return null;
    }

    public void restoreSaveState(@NonNull VDMSPlayerStateSnapshot playerSavedState) {
        if(playerViewBehavior != null){
            playerViewBehavior.restoreState(playerSavedState);
        }
    }

    public void clearMediaSource() {
        if(playerViewBehavior != null){
            playerViewBehavior.clearMediaSource();
        }
    }

    public void recreatePlayer() {
        if(playerViewBehavior != null){
            playerViewBehavior.recreatePlayer();
        }
    }

    public void setPlayerViewBehavior(PlayerViewBehavior playerViewBehavior) {
        // The old behavior is unbound from the player first. The new one receives a player only on
        // the next bind() call.
        if (this.playerViewBehavior != null) {
            this.playerViewBehavior.bindPlayer(null);
        }
        this.playerViewBehavior = playerViewBehavior;
    }

    @Nullable
    public PlayerViewBehavior getPlayerViewBehavior() {
        return playerViewBehavior;
    }

    public void setCachePolicy(int cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public int getCachePolicy() {
        return cachePolicy;
    }

    /**
     * Controls visibility internals
     */

    public void showControls(boolean isIndefinite) {
        // Applies to each ControlsLayout that ViewUtils2 finds under this view. The indefinite
        // flag is set before the controls are shown.
        for (ControlsLayout controlsLayout : ViewUtils2.findViewsOfType(ControlsLayout.class, this)) {
            controlsLayout.setIndefinite(isIndefinite);
            controlsLayout.showControls(false);
        }
    }

    public void hideControls(){
        for (ControlsLayout controlsLayout : ViewUtils2.findViewsOfType(ControlsLayout.class, this)) {
            // Resets the indefinite flag so the next show starts without it.
            controlsLayout.setIndefinite(false);
            controlsLayout.hideControls(false);
        }
    }

    /**
     * Volume event delegate
     */

    final class VolumeListener implements VolumeChangeReceiver.VolumeListener {
        private PlayerAnalyticsTracker volumeHandler = new PlayerAnalyticsTracker();
        private int currentVolume;

        VolumeListener() {
            AudioManager audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Seeds the value from the music stream. If AudioManager is null, it stays 0.
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }

        @Override
        public final void onVolumeChanged(int newVolume) {
            // Tracked only while a player is bound, but currentVolume is updated every time. For
            // example, going from 5 to 7 with a player bound tracks (5, 7), and the next change
            // starts from 7.
            if (player != null) {
                volumeHandler.trackVolumeChange(player, currentVolume, newVolume);
            }
            currentVolume = newVolume;
        }
    }
}
