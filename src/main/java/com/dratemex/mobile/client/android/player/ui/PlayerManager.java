/*
 * Keeps players in a process-wide map and moves them between PlayerViews. attachView finds or
 * creates the player for a key, restoring a cached snapshot when one exists, binds it to the view
 * and unbinds it from any other view that held it. detachView hands the player to a remaining live
 * view. When no view is left, it saves a snapshot and posts the player's destruction after a short
 * delay, which a later attachView with the same key cancels. Each created player gets a listener
 * that pauses the other players when it starts playing.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayerState;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.VdmsPlayerFactory;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.ui.util.ContextUtils;
import com.dratemex.mobile.client.android.player.ui.util.WeakRefList;
import com.dratemex.mobile.client.android.player.ui.widget.PlaybackStateCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Single stop location to create/reuse player instances, keyed by a string key, and to attach
 * them to {@link PlayerView}s.
 */
public final class PlayerManager {
    public static final PlayerManager INSTANCE = new PlayerManager();

    /**
     * Release tasks are posted here, so they run on the main thread once the delay has passed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Players are stored under their session id, so a key only finds a player when it equals that
     * id.
     */
    final Map<String, VdmsPlayer> players = new HashMap<>();
    private final Map<String, WeakRefList<PlayerView>> viewsByKey = new HashMap<>();
    /**
     * Release tasks that have not run yet, by key; removing an entry is what cancels a release,
     * because the task exits when its own entry is gone.
     */
    private final Map<String, Runnable> pendingReleases = new HashMap<>();
    private final Map<VdmsPlayer, PlaybackListener> playerListeners = new HashMap<>();
    private PlaybackStateCache stateCache;

    /**
     * When true, the onPlaying listener neither pauses other players nor forces the new one to
     * play.
     */
    public boolean suppressAutoPause = false;
    /**
     * A view that reattaches with the same key within this delay (200 ms) gets the existing player
     * back instead of a recreated one.
     */
    private long releaseDelayMs = 200;

    @Nullable
    public PlayerConfigurer configurer = null;

    public OkHttpClient httpClient = null;

    public final void attachView(final PlayerView view, String key, List<MediaItem> mediaItems) {
        Context context = view.getContext();
        PlaybackStateCache stateRetriever = getStateCache(context);
        // Without an explicit key, the state cache maps the view and items to the id stored when a
        // player was last created for them; this may be null.
        if (TextUtils.isEmpty(key)) {
            // look up a cached key for the given media items
            key = stateRetriever.getCacheId(view, mediaItems);
        }
        // Reattaching cancels a release that detachView scheduled, removing it both from the map
        // and from the handler.
        if (pendingReleases.containsKey(key)) {
            Runnable releaseTask = pendingReleases.remove(key);
            mainHandler.removeCallbacks(releaseTask);
        }
        // When no player exists for this key, a new one is created and restored from the key's
        // cached snapshot if there is one.
        if (key == null || !players.containsKey(key)) {
            if (mediaItems == null) {
                return; // no reason to create a player here
            }
            // player doesn't already exist, create new one
            VDMSPlayerStateSnapshot state = key == null ? null : stateRetriever.getSnapshot(key);
            VdmsPlayer player = createPlayer(context, mediaItems, state);
            // The new session id is remembered, so a later keyless attach of the same view and
            // items finds this player.
            stateRetriever.storeCacheId(view, mediaItems, player.getSessionId());

            if (!viewsByKey.containsKey(player.getSessionId())) {
                viewsByKey.put(player.getSessionId(), new WeakRefList<PlayerView>());
            }
            players.put(player.getSessionId(), player);
            viewsByKey.get(player.getSessionId()).addReference(view);
            view.bind(player);
        } else if (key != null) {
            // player already exists, unbind it from other views that hold it and bind it here
            if (players.containsKey(key)) {
                if (!viewsByKey.containsKey(key)) {
                    viewsByKey.put(key, new WeakRefList<PlayerView>());
                }
                WeakRefList<PlayerView> playerViews = viewsByKey.get(key);
                VdmsPlayer player = players.get(key);
                // Only one view shows a player at a time: views still bound to it are unbound
                // directly, which schedules no release.
                for (PlayerView detachView : playerViews.iterable()) {
                    if (detachView.getPlayer() == player) {
                        detachView.bind(null); // soft detach
                    }
                }
                view.bind(player);
                playerViews.addReference(view);
            }
        }
    }

    /**
     * Disconnects this view instance from the player and associates a snapshot with the
     * corresponding key. This state snapshot can then be used to recover the state of the
     * corresponding player.
     *
     * @param view the view to detach from its associated player
     * @param key  the key that identifies the player instance.
     */
    public final void detachView(final PlayerView view, final String key) {
        // With no view list, the key was never attached or its player is already gone, so the view
        // is simply unbound.
        WeakRefList<PlayerView> playerViews = viewsByKey.get(key);
        if (playerViews == null) {
            // potentially forced detach
            view.bind(null);
            return;
        }
        playerViews.removeReference(view);
        // keep the player referenced as long as there is still some other view
        // that holds the reference
        PlayerView prev = null;
        // Drops views whose activity is destroyed; prev ends up as the last live view found.
        for (PlayerView playerView : playerViews.iterable()) {
            Activity activity = ContextUtils.findActivity(playerView.getContext());
            if (activity != null && activity.isDestroyed()) {
                // manually purge the reference, the GC should do so at some point anyway
                playerViews.removeReference(playerView);
            } else {
                prev = playerView;
            }
        }
        VdmsPlayer player = players.get(key);

        // hand the player to a remaining view, otherwise schedule its release
        if (prev != null) {
            // The surviving view is rebound only if it does not already hold the player.
            if (prev.getPlayer() != player) {
                prev.bind(player);
            }
        } else {
            // The snapshot is taken now, so the state is cached even if the player is reattached
            // before the release runs.
            if (player != null) {
                // save the state even before the player is destroyed
                getStateCache(view.getContext()).putSnapshot(key, player.saveState());
            }
            Runnable releasePlayer = new Runnable() {
                @Override
                public void run() {
                    // A missing entry means attachView cancelled this release after it was posted.
                    Runnable cancelableTask = pendingReleases.remove(key);
                    if (cancelableTask == null) return;
                    WeakRefList<PlayerView> references = viewsByKey.remove(key);
                    // A view that registered again during the delay keeps the player alive, and
                    // the list is put back.
                    if (references == null || references.iterable().iterator().hasNext()) {
                        viewsByKey.put(key, references);
                        return;
                    }
                    // The final snapshot is stored before destroy so that a later attach with this
                    // key restores from it; without a player, the key's snapshot is wiped instead.
                    VdmsPlayer p = players.remove(key);
                    if (p != null) {
                        VDMSPlayerStateSnapshot state = p.saveState();
                        // store snapshot again, maybe the save state changes afterwards.
                        getStateCache(view.getContext()).putSnapshot(key, state);
                        releasePlayer(p);
                    } else {
                        // wipe the state
                        getStateCache(view.getContext()).snapshotCache.remove(key);
                    }
                }
            };
            pendingReleases.put(key, releasePlayer);
            mainHandler.postDelayed(releasePlayer, releaseDelayMs);
        }
        // The detached view is unbound in every branch, after its registration has been used for
        // the hand-over decision.
        view.bind(null);
    }

    /**
     * Replaces the view's player with a fresh instance built from its snapshot. The new instance
     * is stored under the old player's session id.
     */
    public final void recreatePlayer(PlayerView view) {
        VdmsPlayer player = view.getPlayer();
        if (player == null) return;

        view.bind(null);
        VDMSPlayerStateSnapshot snapshot = player.saveState();
        releasePlayer(player);

        VdmsPlayer recreatedPlayer = createPlayer(view.getContext(),
                snapshot.state.getMediaItems(),
                snapshot
        );
        players.put(player.getSessionId(), recreatedPlayer);
        view.bind(recreatedPlayer);
    }

    /**
     * Uses the shared HTTP client when one is set and lets the configurer adjust the player. It
     * then installs the auto-pause listener and either restores the snapshot or loads the items
     * from position 0.
     */
    private VdmsPlayer createPlayer(Context context, List<MediaItem> mediaItems,
                                    @Nullable VDMSPlayerStateSnapshot state) {
        VdmsPlayer player;
        if (httpClient == null) {
            player = VdmsPlayerFactory.createPlayer(context.getApplicationContext());
        } else {
            player = VdmsPlayerFactory.createPlayerWithClient(context.getApplicationContext(),
                    httpClient);
        }
        final VdmsPlayer capturedPlayer = player;
        if (configurer != null) {
            configurer.onConfigurePlayer(player);
        }
        if (!playerListeners.containsKey(player)) {
            PlaybackListener listener = new PlaybackListener.PlaybackListenerBroadcaster() {
                @Override
                public void onPlaying() {
                    super.onPlaying();
                    // Example: with B playing, A starting pauses B and every other player, then A
                    // is told to play if it does not report playing.
                    if (!suppressAutoPause) {
                        if (isOtherPlaying(capturedPlayer)) {
                            for (VdmsPlayer p : players.values()) {
                                if (p != capturedPlayer) {
                                    p.pause();
                                }
                            }
                        }
                        if (!capturedPlayer.getCapabilities().isPlaying()) {
                            capturedPlayer.play();
                        }
                    }
                }
            };
            playerListeners.put(player, listener);
            player.addPlaybackListener(listener);
        }
        // A snapshot takes precedence, and mediaItems are then ignored.
        if (state != null) {
            player.restoreState(state);
        } else {
            player.setPlaylist(mediaItems);
            // prepared from the start, as restoreState prepares a restored one
            player.seekToPosition(0, 0L);
        }
        return player;
    }

    /**
     * The listener is removed before destroy, so the listener map does not keep the destroyed
     * player as a key.
     */
    private void releasePlayer(VdmsPlayer player) {
        if (playerListeners.containsKey(player)) {
            player.removePlaybackListener(playerListeners.remove(player));
        }
        player.destroy();
    }

    /**
     * True when any stored player other than current reports playing; current need not be stored
     * itself.
     */
    public final boolean isOtherPlaying(VdmsPlayer current) {
        for (VdmsPlayer p : players.values()) {
            if (p != current && p.getCapabilities().isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the state cache already holds a cache id for this view and these items.
     */
    public final boolean hasSavedState(PlayerView playerView, List<MediaItem> mediaItems) {
        return !TextUtils.isEmpty(getStateCache(playerView.getContext()).getCacheId(playerView,
                mediaItems));
    }

    /**
     * Tells the view which item to prepare for before a player is bound, preferring the cached
     * snapshot's current item.
     */
    public final void preloadView(PlayerView playerView, String key, List<MediaItem> mediaItems) {
        VDMSPlayerStateSnapshot state;
        if (!TextUtils.isEmpty(key)) {
            state = getStateCache(playerView.getContext()).getSnapshot(key);
        } else {
            PlaybackStateCache stateCache = getStateCache(playerView.getContext());
            key = stateCache.getCacheId(playerView, mediaItems);
            state = key == null ? null : stateCache.getSnapshot(key);
        }
        MediaItem startItem = null;
        if (state != null) {
            VDMSPlayerState vs = state.state;
            int windowIndex = vs.getWindowIndex();
            List<MediaItem> items = vs.getMediaItems();
            if (items != null) {
                // Example: a snapshot at window 3 with two items falls back to item 0; with no
                // snapshot, the first given item is used, or none for an empty list.
                if (windowIndex < items.size() && windowIndex >= 0) {
                    startItem = items.get(windowIndex);
                } else if (!items.isEmpty()) {
                    startItem = items.get(0);
                }
            }
        } else {
            if (!mediaItems.isEmpty()) {
                startItem = mediaItems.get(0);
            }
        }
        MediaPreloader viewSubtree = playerView;
        viewSubtree.preload(startItem);
    }

    /**
     * The cache is fetched with the first context passed in and reused for all later calls.
     */
    public PlaybackStateCache getStateCache(Context context) {
        if (stateCache == null) {
            stateCache = PlaybackStateCache.getInstance(context);
        }
        return stateCache;
    }

    public interface PlayerConfigurer {

        /**
         * Called whenever a new player has been created
         *
         * @param player a new created player instance
         */
        @AnyThread
        void onConfigurePlayer(VdmsPlayer player);
    }

}
