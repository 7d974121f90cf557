/*
 * Maps a player's playlist to a cache id and keeps player state snapshots under that id, through
 * one shared instance. The player's cache policy picks the scope. Policy 1 uses one global map
 * from identifier lists to ids. Policy 2 uses a separate map for each Activity, reached through a
 * random id given to that Activity. Lifecycle callbacks save that Activity id into the saved state
 * and restore it on recreation, so a recreated Activity finds the same map. The map is dropped
 * once the Activity finishes. Callers look up or store a cache id, then read or write the snapshot
 * under it.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.LifecycleBehavior;
import com.dratemex.mobile.client.android.player.ui.util.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class PlaybackStateCache extends LifecycleBehavior {
    @Nullable
    private static PlaybackStateCache instance;

    /**
     * Policy 1 map, shared by every player and Activity; nothing in this class removes its
     * entries.
     */
    private final Map<List<MediaItemIdentifier>, String> playlistIdsByItems = new HashMap<>();
    /**
     * Maps an Activity id to that Activity's playlist-to-cache-id map. An entry survives an
     * Activity recreated for a configuration change and is removed only when the Activity
     * finishes.
     */
    private final Map<String, Map<List<MediaItemIdentifier>, String>> cacheIdsByActivity = new HashMap<>();
    /**
     * Weak keys, so a destroyed Activity does not stay reachable through this map.
     */
    private final Map<Activity, String> activityCacheIds = new WeakHashMap<>();
    /**
     * Holds at most 50 snapshots and evicts the least recently used, after which getSnapshot
     * returns null for that id.
     */
    public LruCache<String, VDMSPlayerStateSnapshot> snapshotCache = new LruCache<>(50);

    /**
     * Synchronized so that concurrent first calls create a single instance. The application
     * context is kept so the singleton never holds an Activity.
     */
    public static synchronized PlaybackStateCache getInstance(Context context) {
        if (instance == null) {
            instance = new PlaybackStateCache((Application)context.getApplicationContext());
        }
        return instance;
    }

    private PlaybackStateCache(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Nullable
    public final String getCacheId(PlayerView player, List<MediaItem> inputMediaItems) {
        // Any policy other than 1 or 2 skips both branches and returns null.
        int cachePolicy = player.getCachePolicy();

        // 1: cache per instance, 2: cache per Activity
        if (cachePolicy == 1) {
            // The key is built fresh on each call. List equality compares elements in order, so
            // the same items in a different order give a different key.
            return this.playlistIdsByItems.get(toIdentifiers(inputMediaItems));
        }

        if (cachePolicy == 2) {
            @Nullable
            Activity activity = ContextUtils.findActivity(player.getContext());

            if (activity != null) {
                // Creates the Activity's id and map on first use, so the two lookups below find an
                // entry.
                ensureActivityCache(activity);

                @Nullable
                String cacheId = this.activityCacheIds.get(activity);

                return this.cacheIdsByActivity.get(cacheId).get(toIdentifiers(inputMediaItems));
            }

            // Reached when the player's context does not lead to an Activity; the method then
            // falls through to return null.
            Log.w(PlaybackStateCache.class.getSimpleName(), "Unable to retrieve cache, cannot determine current Activity");
        }

        return null;
    }

    public final void storeCacheId(PlayerView player, List<MediaItem> inputMediaItems, String cacheId) {
        int cachePolicy = player.getCachePolicy();

        if (cachePolicy == 1) {
            this.playlistIdsByItems.put(toIdentifiers(inputMediaItems), cacheId);
            return;
        }

        if (cachePolicy == 2) {
            @Nullable
            Activity activity = ContextUtils.findActivity(player.getContext());

            if (activity != null) {
                // Same first-use setup as in getCacheId, so the put below has a map to write into.
                ensureActivityCache(activity);

                @Nullable
                String activityCacheId = this.activityCacheIds.get(activity);

                this.cacheIdsByActivity.get(activityCacheId).put(toIdentifiers(inputMediaItems), cacheId);
                return;
            }

            Log.w(PlaybackStateCache.class.getSimpleName(), "Unable to cache playerId, cannot determine current Activity");
        }
    }

    /**
     * A null list gives an empty identifier list, so every null input shares one key.
     */
    private static List<MediaItemIdentifier> toIdentifiers(List<MediaItem> mediaItems) {
        List<MediaItemIdentifier> identifiers = new ArrayList<>();

        if (mediaItems != null) {
            for (MediaItem mediaItem : mediaItems) {
                identifiers.add(mediaItem.getMediaItemIdentifier());
            }
        }

        return identifiers;
    }

    @Nullable
    public final VDMSPlayerStateSnapshot getSnapshot(String cacheId) {
        return snapshotCache.get(cacheId);
    }

    public final void putSnapshot(String cacheId, VDMSPlayerStateSnapshot snapshot) {
        this.snapshotCache.put(cacheId, snapshot);
    }

    private void ensureActivityCache(Activity activity) {
        if (!this.activityCacheIds.containsKey(activity)) {
            String cacheId = UUID.randomUUID().toString();
            this.activityCacheIds.put(activity, cacheId);
            this.cacheIdsByActivity.put(cacheId, new HashMap<List<MediaItemIdentifier>, String>());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        super.onActivitySaveInstanceState(activity, outState);

        // Only Activities that have been given an id have one to save.
        if (this.activityCacheIds.containsKey(activity)) {
            outState.putString("VIDEO_STATE_CACHE_ID", this.activityCacheIds.get(activity));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedState) {
        super.onActivityCreated(activity, savedState);

        if (savedState != null) {
            if (savedState.containsKey("VIDEO_STATE_CACHE_ID")) {
                String restoredCacheId = savedState.getString("VIDEO_STATE_CACHE_ID");
                // Binds the new Activity object to its predecessor's id, so ensureActivityCache
                // will not make a fresh one.
                this.activityCacheIds.put(activity, restoredCacheId);
                // After a process restart the in-memory map no longer holds the restored id
                if (!this.cacheIdsByActivity.containsKey(restoredCacheId)) {
                    this.cacheIdsByActivity.put(restoredCacheId, new HashMap<List<MediaItemIdentifier>, String>());
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);

        // A destroy that is not finishing, such as a configuration change, keeps the map so the
        // recreated Activity can restore its id and reuse it.
        if (activity.isFinishing()) {
            if (this.activityCacheIds.containsKey(activity)) {
                String activityCacheId = this.activityCacheIds.get(activity);
                cacheIdsByActivity.remove(activityCacheId);
            }
        }

        // Always unbinds the dying Activity object; a recreated Activity is bound again in
        // onActivityCreated.
        activityCacheIds.remove(activity);
    }

}
