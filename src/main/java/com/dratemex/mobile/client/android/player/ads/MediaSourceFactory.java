/*
 * Builds the DataSource.Factory chains used to load media over an OkHttp Call.Factory. The first
 * instance creates a static SimpleCache in the app-private "video_cache" directory, with a
 * least-recently-used evictor sized by its cacheSize; later instances reuse that cache and their
 * cacheSize has no effect. The no-argument method chains OkHttp, then the shared cache, then
 * PreCachedDataSourceFactory, then DefaultDataSourceFactory. The overload that takes request
 * headers uses no cache and builds its LightrayParams per call.
 */
package com.dratemex.mobile.client.android.player.ads;

import android.content.Context;

import com.google.android.exoplayer2.g.ac;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.player.PreCachedDataSourceFactory;
import com.dratemex.mobile.client.android.player.VideoCache;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

/**
 * Creates the data source factories used for loading media, backed by a shared on-disk video cache.
 */
public final class MediaSourceFactory {

    private final Call.Factory callFactory;
    private final TransferListener bandwidthMeter;
    private final ac transferListener;
    private final Context context;
    private final String userAgent;
    private final VideoCache playerConfig;
    private final LightrayParams lightrayParams;
    /**
     * Static, so every factory in the process writes to the same cache directory.
     */
    private static SimpleCache sharedCache;

    /**
     * @param callFactory data source factory
     * @param context used for the cache folder and the data source factories
     * @param bandwidthMeter bandwidth meter
     * @param transferListener requests listener
     * @param playerConfig passed to the pre-cached data source factory
     * @param cacheSize the VideoPlayer's video files cache size
     * @param userAgent our userAgent
     * @param lightrayParams lightray related data
     */
    public MediaSourceFactory(Call.Factory callFactory,
                              Context context,
                              TransferListener bandwidthMeter,
                              ac transferListener,
                              VideoCache playerConfig,
                              int cacheSize,
                              String userAgent,
                              LightrayParams lightrayParams) {
        this.callFactory = callFactory;
        this.context = context;
        this.bandwidthMeter = bandwidthMeter;
        this.transferListener = transferListener;
        this.playerConfig = playerConfig;
        this.userAgent = userAgent;
        this.lightrayParams = lightrayParams;
        // Only the first construction creates the cache; the check is not synchronized.
        if (MediaSourceFactory.sharedCache == null) {
            // The application context ties the directory to the app rather than to the passed
            // context.
            File cacheFolder = context.getApplicationContext().getDir("video_cache", Context.MODE_PRIVATE);
            MediaSourceFactory.sharedCache = new SimpleCache(
                    cacheFolder, new LeastRecentlyUsedCacheEvictor(cacheSize));
        }
    }

    public final DataSource.Factory createMediaSource() {
        // Uses the LightrayParams given to the constructor and no extra request headers.
        final OkHttpDataSourceFactory dataSourceFactory
                = new OkHttpDataSourceFactory(callFactory, userAgent,
                bandwidthMeter, null, null, transferListener, this.lightrayParams);

        CacheDataSourceFactory cacheDataSourceFactory=
                new CacheDataSourceFactory(
                        sharedCache,
                        dataSourceFactory);

        // The pre-cached factory is the delegate that DefaultDataSourceFactory uses for its
        // network requests.
        return new DefaultDataSourceFactory(
                context,
                bandwidthMeter,
                new PreCachedDataSourceFactory(context, cacheDataSourceFactory, playerConfig));
    }

    public final DataSource.Factory createMediaSource(Map<String, String> vmapRequestHeaders,
                                    LightrayData lightrayData,
                                    Object lightraySdk) {
        // Local parameters shadow the field and stay null unless both Lightray inputs are given;
        // lightraySdk must then be a LightraySdk.
        LightrayParams lightrayParams = null;
        if (lightrayData != null && lightraySdk != null) {
            lightrayParams = new LightrayParams((LightraySdk)lightraySdk, lightrayData.getServer(),
                    lightrayData.getParameters());
        }

        // Requests carry the given headers and skip the shared cache.
        OkHttpDataSourceFactory dataSourceFactory
                = new OkHttpDataSourceFactory(callFactory, userAgent, bandwidthMeter,
                null, vmapRequestHeaders, transferListener, lightrayParams);
        return new DefaultDataSourceFactory(
                context,
                bandwidthMeter,
                new PreCachedDataSourceFactory(context, dataSourceFactory, playerConfig));
    }
}
