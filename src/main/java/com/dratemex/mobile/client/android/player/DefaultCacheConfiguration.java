/*
 * Wraps upstream ExoPlayer data sources in a CacheDataSource that reads and writes through one
 * SimpleCache shared by the whole process. That cache is built lazily on the first transform call,
 * using the directory and size of whichever instance gets there first, and later instances reuse
 * it whatever their own settings. A nested factory rebuilds an instance from a '#'-separated key
 * whose first field must match the factory key.
 */
package com.dratemex.mobile.client.android.player;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.File;

public final class DefaultCacheConfiguration extends VideoCache.CacheTransform {
    private final File cacheDir;
    /**
     * Byte limit for the least-recently-used evictor; it is only read when the shared cache is
     * first created.
     */
    private final int cacheSize;
    /**
     * Passed as the maximum cache file size, so cached content is split into files of at most this
     * many bytes.
     */
    private final int fragmentSize;

    private static com.google.android.exoplayer2.upstream.cache.SimpleCache cache;


    public DefaultCacheConfiguration(@NonNull File dir, int cacheSize, int fragSize) {
        super();
        this.cacheDir = dir;
        this.cacheSize = cacheSize;
        this.fragmentSize = fragSize;
    }

    /**
     * Wraps the data source with a caching layer. Each call creates a new cache data source
     * backed by the {@linkplain DefaultCacheConfiguration#cache} singleton.
     * @param dataSource upstream data source
     * @return the cached data source
     */
    @NonNull
    @Override
    public com.google.android.exoplayer2.upstream.DataSource transform(com.google.android.exoplayer2.upstream.DataSource dataSource) {
        return new com.google.android.exoplayer2.upstream.cache.CacheDataSource(getCache(), dataSource,  0, fragmentSize);
    }

    @NonNull
    @VisibleForTesting
    private synchronized com.google.android.exoplayer2.upstream.cache.SimpleCache getCache() {
        // Locks on the class as well as the instance, because the cache is static and two distinct
        // instances could otherwise each create it.
        synchronized (DefaultCacheConfiguration.class) {
            if (cache == null) {
                com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor evictor = new com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor(cacheSize);
                cache = new com.google.android.exoplayer2.upstream.cache.SimpleCache(cacheDir, evictor);
            }
            return cache;
        }
    }


    public static final class DefaultCacheConfigurationFactory extends VideoCache.CacheTransform.CacheTransformFactory {
        @Nullable
        @Override
        public VideoCache.CacheTransform create(@NonNull String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            // Key is in format like "factoryKey#cacheDirectory#cacheSize#fragmentSize"
            final String[] elements = key.split("#");
            // Example: "DefaultCacheConfiguration#/data/cache#104857600#2097152" gives directory
            // /data/cache, a 104857600-byte limit and 2097152-byte fragments; non-numeric size
            // fields make parseInt throw NumberFormatException.
            if (!elements[0].equals(getKey())) {
                return null;
            }

            File cacheDirectory = new File(elements[1]);
            int cacheSize = Integer.parseInt(elements[2]);
            int fragmentSize = Integer.parseInt(elements[3]);
            return new DefaultCacheConfiguration(cacheDirectory, cacheSize, fragmentSize);
        }

        @NonNull
        @Override
        public String getKey() {
            return "DefaultCacheConfiguration";
        }
    }
}
