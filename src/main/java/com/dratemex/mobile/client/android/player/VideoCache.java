/*
 * Sets up a video cache: a private SharedPreferences store whose keys containsKey checks, a videos
 * directory under the app cache directory, and a registry of CacheTransform factories keyed by
 * getKey. The constructor registers DefaultCacheConfiguration's factory, and factories and
 * cachedSources are package-visible maps.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoCache {

    final Map<String, CacheTransform.CacheTransformFactory> factories = new HashMap<>();

    final Map<String, CacheTransform> cachedSources = new HashMap<>();

    @NonNull
    private final Context context;

    final SharedPreferences preferences;

    private static final String TAG = "t";

    private File cacheDirectory;
    /**
     * 1024 * 1024 * 50 is 52,428,800 bytes (50 MiB); the constructor assigns the same value again.
     */
    private int maxCacheSize = 1024 * 1024 * 50;
    /**
     * 1024 * 1024 is 1,048,576 bytes (1 MiB).
     */
    private int maxEntrySize = 1024 * 1024;

    /**
     * Constructs a video cache.
     */
    public VideoCache(@NonNull Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("com.yahoo.videosdk.cache.dat", Context.MODE_PRIVATE);
        cacheDirectory = new File(this.context.getCacheDir(), "videos");
        // mkdir leaves an existing directory as it is.
        cacheDirectory.mkdir();
        maxCacheSize = 1024 * 1024 * 50;
        maxEntrySize = 1024 * 1024;
        // Registers the built-in factory under its key.
        CacheTransform.CacheTransformFactory<DefaultCacheConfiguration> defaultCacheFactory = new DefaultCacheConfiguration.DefaultCacheConfigurationFactory();
        // A later factory put under the same key replaces this one, since HashMap.put overwrites
        // the old value.
        factories.put(defaultCacheFactory.getKey(), defaultCacheFactory);
    }

    /**
     * Checks whether the cache preferences contain the given key.
     */
    public final boolean containsKey(String key) {
        return preferences.contains(key);
    }

    /**
     * Transforms a data source.
     */
    public abstract static class CacheTransform {

        public abstract com.google.android.exoplayer2.upstream.DataSource transform(com.google.android.exoplayer2.upstream.DataSource dataSource);

        /**
         * Used to create cache transforms.
         */
        public abstract static class CacheTransformFactory<T extends CacheTransform> {

            /**
             * create may return null, so callers must check its result before using the transform.
             */
            @Nullable
            public abstract T create(String videoData);

            public abstract String getKey();
        }
    }
}
