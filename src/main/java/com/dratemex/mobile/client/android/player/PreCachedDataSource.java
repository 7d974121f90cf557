package com.dratemex.mobile.client.android.player;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/*
 * A custom ExoPlayer DataSource that manages 'precached' stream support.
 * This particular DataSource is a 'stateful' stream based implementation that detects new open URIs
 * from the upstream and decides if it needs to overwrite its internal 'upstream' datastream
 * reference with an override 'precache' + 'upstream' caching override.
 */
public final class PreCachedDataSource implements DataSource {

    private final DataSource upstreamSource;
    private final VideoCache cacheManager;

    /**
     * Null until the first open; read, getUri and close throw if called before it.
     */
    private DataSource currentSource;

    public PreCachedDataSource(DataSource baseUpstreamSource,
                               VideoCache videoCacheManager) {
        super();
        cacheManager = videoCacheManager;
        upstreamSource = baseUpstreamSource;
    }

    public final long open(DataSpec dataSpec) throws IOException {
        String uuid;
        // A null spec is still passed upstream so that the upstream source reports the error.
        if (dataSpec == null || dataSpec.uri == null) {
            // error, nothing to play, but nothing we can do here about it.
            Log.v("PreCachedDataSource", "Open null (or without URI) dataspec from upstream '");
            currentSource = upstreamSource;
            return currentSource.open(dataSpec);
        }

        Log.v("PreCachedDataSource", "Open " + dataSpec.uri.toString());
        // Only URIs with a "vid" query parameter can be served from the cache.
        uuid = dataSpec.uri.getQueryParameter("vid");

        if (uuid == null) {
            // no video id, use the upstream source
            Log.v("PreCachedDataSource", "--> Open unknown uuid from upstream '"
                    + dataSpec.toString() + "'");
            currentSource = upstreamSource;
            return currentSource.open(dataSpec);
        }

        // Only paths whose last segment ends in ".mp4" are cached.
        if (dataSpec.uri.getLastPathSegment() == null || !dataSpec.uri.getLastPathSegment()
                .endsWith(".mp4")) {
            // nothing to cache, pass through towards the upstream source
            Log.v("PreCachedDataSource",
                    "--> Open an unsupported video format file from upstream '"
                            + dataSpec.toString() + "'");
            currentSource = upstreamSource;
            return currentSource.open(dataSpec);
        }

        // if we have a video cache manager, we manage it and cache the video
        if (cacheManager != null && (cacheManager == null || cacheManager.containsKey(uuid))) {
            Log.v("PreCachedDataSource", "--> Open and caching uuid '" + uuid +
                    "' from upstream '" + dataSpec.toString() + "'");
            DataSource dataSource = null;
            if (cacheManager.containsKey(uuid)) {
                if (cacheManager.cachedSources.containsKey(uuid)) {
                    // Entries already loaded in memory are used directly.
                    dataSource = cacheManager.cachedSources.get(uuid).transform(upstreamSource);
                } else {
                    // restore the cache entry from its stored type and description
                    String type = cacheManager.preferences.getString("type_" + uuid, null);
                    String description = cacheManager.preferences.getString(uuid, null);
                    if (type != null && description != null) {
                        // Restored entries are stored in memory, so later opens of the same uuid
                        // skip the preference lookup.
                        VideoCache.CacheTransform entry = cacheManager.factories.get(type).create(description);
                        if (entry != null) {
                            cacheManager.cachedSources.put(uuid, entry);
                            dataSource = entry.transform(upstreamSource);
                        }
                    }
                }
            }
            // No entry could be loaded or restored; falls through to the upstream source below.
            if (dataSource != null) {
                // use the video id as cache key when the spec has none
                DataSpec newDataSpec = new DataSpec(dataSpec.uri, dataSpec.postBody, dataSpec.absoluteStreamPosition,
                        dataSpec.position, dataSpec.length,
                        (dataSpec.key == null || dataSpec.key.isEmpty() ? uuid : dataSpec.key), dataSpec.flags);

                currentSource = dataSource;
                return currentSource.open(newDataSpec);
            }
            // Not cached?
            Log.v("PreCachedDataSource",
                    "--> Failed to get the dataSource from the VideoCacheManager, " +
                            "fallback to the upstream dataSource for uuid '" + uuid + "' dataspec '"
                            + dataSpec.toString() + "'");

            currentSource = upstreamSource;
            return currentSource.open(dataSpec);
        }

        // otherwise we don't manage it, delegate to the upstream source
        Log.v("PreCachedDataSource", "--> Open un-managed uuid '" + uuid +
                "' from upstream '" + dataSpec.toString() + "'");
        currentSource = upstreamSource;
        return currentSource.open(dataSpec);
    }

    public final int read(byte[] buffer, int offset,
                             int readLength) throws IOException {
        return currentSource.read(buffer, offset, readLength);
    }

    public final Uri getUri() {
        return currentSource.getUri();
    }

    public final void close() throws IOException {
        currentSource.close();
    }

    /**
     * Headers of the current source, or an empty map before the first open.
     */
    public final Map<String, List<String>> getResponseHeaders() {
        if (currentSource == null) {
            return Collections.emptyMap();
        }
        return currentSource.getResponseHeaders();
    }

    public final void addTransferListener(TransferListener transferListener) {
        // Forwarded to the upstream at once, before or after the first open: every source opened
        // here reads through it (a cached source wraps upstreamSource).
        upstreamSource.addTransferListener(transferListener);
    }
}
