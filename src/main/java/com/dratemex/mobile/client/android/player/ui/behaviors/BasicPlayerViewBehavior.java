/*
 * Builds the default behavior stack and turns a list of media items into a view attached through
 * PlayerManager. onItemsChanged and onAttach feed loadMedia, which may first resolve the first
 * item through its delegate and cache a state snapshot. Then startPlayback preloads the view and
 * attaches it through a delayed layout callback. The in-flight request and timer are kept in
 * fields, so clearMediaSource, onDetach and a repeated load can cancel them. Telemetry from the
 * resolve step is buffered until bindPlayer hands it to the player, and playerId keys the saved
 * state in PlaybackStateCache.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerManager;
import com.dratemex.mobile.client.android.player.ui.PlayerResources;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.widget.DelayedLayoutCallback;
import com.dratemex.mobile.client.android.player.ui.widget.PlaybackStateCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Default behavior that wires activity lifecycle, network, media, audio focus and playback
 * gating to a player view.
 */
public class BasicPlayerViewBehavior extends CompositePlayerViewBehavior {
    /**
     * Process-wide singleton that owns preload, attach and detach of views and their saved state.
     */
    private final PlayerManager viewHelper = PlayerManager.INSTANCE;
    protected final ActivityLifecycleBehavior lifecycleBehavior;
    protected final NetworkBehavior networkBehavior;
    protected final MediaBehavior mediaBehavior;
    protected final AudioFocusBehavior audioFocusBehavior;
    /**
     * Added last; like every other behavior, its isReady result gates controller.play().
     */
    protected final PlaybackGateBehavior timeoutBehavior = new PlaybackGateBehavior();

    private final PlaybackStateCache snapshotStore;

    /**
     * When false, loadMedia skips the resolve step and goes straight to startPlayback.
     */
    private boolean shouldLoad = true;
    /**
     * The resolve request in flight. Its response clears it, and so do the cancel paths.
     */
    private MediaItemRequest pendingRequest;
    /**
     * Holds the scheduled attach so that a new load or a clear can cancel it before it fires.
     */
    private DelayedLayoutCallback pendingTimer;

    /**
     * Passed as the delay of the DelayedLayoutCallback. A value of 0 or less makes startPlayback
     * attach at once without preloading.
     */
    private long timeoutMillis = 100L;

    private ArrayList<MediaItem> mediaItems;
    /**
     * Key of the current playback in the state cache. It comes from the player's session id or a
     * restored key, and is cleared by clearMediaSource.
     */
    private String playerId;
    private VdmsPlayer player;

    /**
     * Telemetry gathered while no player is bound. bindPlayer flushes it, and clearMediaSource
     * discards it.
     */
    private List<VideoApiEvent> apiEvents = new ArrayList<>();

    public BasicPlayerViewBehavior(@NonNull PlayerView view, AttributeSet attrs) {
        super(view, attrs);
        snapshotStore = PlaybackStateCache.getInstance(view.getContext());

        TypedArray attributes = view.getContext().obtainStyledAttributes(attrs,
                PlayerResources.Styleable.PlayerView);
        NetworkBehavior.AutoPlayMode autoPlayMode = null;
        try {
            // Maps the integer attribute to AutoPlayMode by ordinal: 0 is DISABLED, 1 is WIFI_ONLY
            // and 2 is ALWAYS, with 0 as the default. A value outside 0 to 2 throws, and recycle
            // still runs in the finally block.
            autoPlayMode = NetworkBehavior.AutoPlayMode.values()[
                    attributes.getInteger(PlayerResources.Styleable.PlayerView_autoPlay, 0)];
        } finally {
            attributes.recycle();
        }

        // Each behavior gets the composite's controller, and the order of addBehavior below is the
        // order in which they are attached and handed the player.
        lifecycleBehavior = new ActivityLifecycleBehavior(controller);
        networkBehavior = new NetworkBehavior(controller, autoPlayMode);
        mediaBehavior = new MediaBehavior(controller);
        audioFocusBehavior = new AudioFocusBehavior(controller,
                view.getContext().getApplicationContext());

        addBehavior(lifecycleBehavior);
        addBehavior(networkBehavior);
        addBehavior(mediaBehavior);
        addBehavior(audioFocusBehavior);
        addBehavior(timeoutBehavior);
    }

    public final void setAutoPlayMode(NetworkBehavior.AutoPlayMode autoPlayMode) {
        // Takes effect the next time isReady is checked; this call does not start playback itself.
        networkBehavior.autoPlayMode = autoPlayMode;
    }

    @Override
    public void bindPlayer(@Nullable VdmsPlayer player) {
        // The composite binds every behavior first, then the buffered telemetry is flushed to the
        // new player.
        super.bindPlayer(player);
        this.player = player;
        if (player != null) {
            for (VideoApiEvent event : apiEvents) {
                player.reportTelemetryEvent(event);
            }
            apiEvents.clear();
            // The player's session id becomes the key used by detachView and saveState.
            playerId = player.getSessionId();
        }
    }

    @Override
    public final void onAttach() {
        super.onAttach();
        // With a player already bound, reattaching keeps the current playback and does not reload.
        if (player != null) {
            return;
        }

        if (mediaItems != null) {
            // Cancels leftover work and detaches the view before loading again, so a reattach does
            // not run two loads.
            cancelPending();
            loadMedia(view, playerId, mediaItems);
        }
    }

    // resolves the first item before playback when no state is stored for the items yet
    private void loadMedia(PlayerView view, String id, ArrayList<MediaItem> items) {
        // Resolves only when loading is enabled, no id is known, no saved state exists for these
        // items, and the list is not empty. Otherwise it goes straight to startPlayback.
        if(shouldLoad && TextUtils.isEmpty(id) && !viewHelper.hasSavedState(view, items) &&
                !items.isEmpty()) {
            // Only the first item is resolved; the rest are kept as they are.
            MediaItem mediaItem = items.get(0);
            pendingRequest = mediaItem.getMediaItemDelegate().getMediaItem(
                    new VideoAPITelemetryListener() {
                        @Override
                        public void onVideoApiError(String endpoint, String error) {
                            VideoApiEvent event = new VideoApiEvent();
                            // The endpoint is recorded as the error code and the message as the
                            // details.
                            event.setErrorCode(endpoint);
                            event.setError(true);
                            event.setErrorDetails(error);
                            apiEvents.add(event);
                        }

                        @Override
                        public void onVideoApiCalled(MediaItem media, String endpoint, long latency,
                                                     int statusCode, String length,
                                                     String rawString) {
                            VideoApiEvent event = new VideoApiEvent();
                            event.setNetworkLatency(latency);
                            event.addVideoInfo("mediaItem", media);
                            event.setRequestUrl(endpoint);
                            event.setStatusCode(statusCode);
                            event.setResponseLength(length);
                            event.setRawString(rawString);
                            apiEvents.add(event);
                        }
                    }, mediaItem, new MediaItemResponseListener<MediaItem>() {
                        @Override
                        public void onMediaItemsAvailable(@NonNull List<MediaItem> mediaItems) {
                            // The response replaces the first item and the rest of the original
                            // list is appended: for items [A, B, C] and a response [A1], the list
                            // becomes [A1, B, C].
                            List<MediaItem> newItems = new ArrayList<>(mediaItems);
                            if (items.size() > 1) {
                                newItems.addAll(items.subList(1, items.size()));
                            }

                            PlayerManager manager = viewHelper;
                            PlayerView playerView = view;
                            ArrayList<MediaItem> playerItems = items;
                            List<MediaItem> response = newItems;

                            PlaybackStateCache cache = manager.getStateCache(playerView.getContext());
                            // Stores a snapshot only if no cache id exists yet for this view and
                            // the original items, so an earlier snapshot is not overwritten.
                            if (cache.getCacheId(playerView, playerItems) == null && !response.isEmpty()) {
                                VDMSPlayerStateSnapshot stateSnapshot =
                                        new VDMSPlayerStateSnapshot(response);
                                String snapshotId = stateSnapshot.state.getId();
                                // The cache entry is keyed by the original items, the same key
                                // hasSavedState was checked with.
                                cache.storeCacheId(playerView, playerItems, snapshotId);
                                cache.putSnapshot(snapshotId, stateSnapshot);
                            }

                            // Cleared before startPlayback so that a later cancel does not act on
                            // a finished request.
                            pendingRequest = null;
                            // Passes the id captured at call time, which was empty for this path
                            // to be taken.
                            startPlayback(view, id, items);
                        }
                    });
            // Preloads the view while the resolve request is still in flight.
            viewHelper.preloadView(view, id, items);
        } else {
            startPlayback(view, id, items);
        }
    }

    private void startPlayback(PlayerView view, String id, ArrayList<MediaItem> items) {
        // Cancels an earlier scheduled attach so that only the latest one can fire.
        DelayedLayoutCallback layoutCallback = pendingTimer;
        if (layoutCallback != null) {
            layoutCallback.cancel();
            pendingTimer = null;
        }
        if (timeoutMillis > 0) {
            viewHelper.preloadView(view, id, items);
            pendingTimer = new DelayedLayoutCallback(view, timeoutMillis, new Runnable() {
                @Override
                public void run() {
                    viewHelper.attachView(view, id, items);
                }
            });
        } else {
            viewHelper.attachView(view, id, items);
        }
    }

    private void cancelPending() {
        // Detaches using playerId alone and keeps playerId and mediaItems, so onAttach can load
        // the same items again.
        viewHelper.detachView(view, playerId);
        MediaItemRequest request = pendingRequest;
        if (request != null) {
            request.cancel();
            pendingRequest = null;
        }
        DelayedLayoutCallback callback = pendingTimer;
        if (callback != null) {
            callback.cancel();
            pendingTimer = null;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        cancelPending();
    }

    @Override
    public final void onItemsChanged(ArrayList<MediaItem> items) {
        // Drops the previous items' view, request, telemetry and playerId before adopting the new
        // list, so the load may resolve again.
        clearMediaSource();

        mediaItems = items;
        // When the view is not attached yet, onAttach loads these items later.
        if (ViewCompat.isAttachedToWindow(view)) {
            loadMedia(view, playerId, mediaItems);
        }
    }

    @Override
    public final void onKeyChanged(String key) {
        clearMediaSource();
        VDMSPlayerStateSnapshot playerStateSnapshot = snapshotStore.getSnapshot(key);
        // An unknown key leaves the behavior cleared with no items.
        if (playerStateSnapshot != null) {
            playerId = key;
            // Copies the snapshot's items into an ArrayList, the type that loadMedia and
            // saveInstanceState use.
            mediaItems = new ArrayList<>(playerStateSnapshot.state.getMediaItems());
            startPlayback(view, key, mediaItems);
        }
    }

    @Override
    public final void clearMediaSource() {
        // cancels pending work, releases the view and forgets the current items
        MediaItemRequest request = pendingRequest;
        if (request != null) {
            request.cancel();
            pendingRequest = null;
        }
        DelayedLayoutCallback callback = pendingTimer;
        if (callback != null) {
            callback.cancel();
            pendingTimer = null;
        }
        // Prefers the bound player's session id over the stored playerId.
        viewHelper.detachView(view,
                player == null ? playerId : player.getSessionId());
        playerId = null;
        mediaItems = null;
        apiEvents.clear();
    }

    @Override
    public final void recreatePlayer() {
        viewHelper.recreatePlayer(view);
    }

    @Override
    public final VDMSPlayerStateSnapshot saveState() {
        // Returns the live player's state first, then the cached snapshot for playerId, and null
        // when neither exists.
        if (player != null) {
            return player.saveState();
        } else if (!TextUtils.isEmpty(playerId)) {
            return snapshotStore.getSnapshot(playerId);
        }
        return null;
    }

    @Override
    public final void restoreState(VDMSPlayerStateSnapshot stateSnapshot) {
        // Caches the snapshot under its own id, then onKeyChanged finds it under that id and
        // starts playback from it.
        snapshotStore.putSnapshot(stateSnapshot.state.getId(), stateSnapshot);
        onKeyChanged(stateSnapshot.state.getId());
    }

    @Override
    public final Parcelable saveInstanceState() {
        Bundle bundle = new Bundle();
        // Only the id and the items go into the bundle; the pending request, timer and telemetry
        // are not saved.
        bundle.putString("PLAYER_ID", playerId);
        bundle.putParcelableArrayList("MEDIA_ITEMS", mediaItems);
        return bundle;
    }
}
