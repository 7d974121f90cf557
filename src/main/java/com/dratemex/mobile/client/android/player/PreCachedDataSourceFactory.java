package com.dratemex.mobile.client.android.player;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;

/*
 * A custom ExoPlayer DataSource.Factory that creates PreCachedDataSource instances
 * for 'precached' stream support.
 */
public final class PreCachedDataSourceFactory implements
        DataSource.Factory {

    private final Context context;
    private final VideoCache cacheManager;
    private final DataSource.Factory upstreamFactory;

    public PreCachedDataSourceFactory(final Context c,
            final DataSource.Factory dataSourceFactory,
            final VideoCache videoCacheManager) {
        super();

        // Store context
        context = c;
        cacheManager = videoCacheManager;

        // Save the upstream data source factory until we need it.
        upstreamFactory = dataSourceFactory;
    }

    /**
     * A new instance each time, because the data source keeps the source chosen at open.
     */
    public final DataSource createDataSource() {
        // Create a new stateful caching DataSource
        return new PreCachedDataSource(upstreamFactory.createDataSource(), cacheManager);
    }
}
