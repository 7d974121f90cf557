// Stand-in for ExoPlayer's OkHttpDataSourceFactory (ExoPlayer is not served): makes OkHttp data sources with a user agent, a transfer listener and,
// in this ExoPlayer build, default request headers, a listener told of each finished request and the Lightray parameters of the stream.
package com.google.android.exoplayer2.ext.okhttp;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import com.google.android.exoplayer2.g.ac;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;

import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;

public final class OkHttpDataSourceFactory implements HttpDataSource.Factory {
    private final Call.Factory callFactory;
    @Nullable
    private final String userAgent;
    @Nullable
    private final TransferListener listener;
    @Nullable
    private final CacheControl cacheControl;
    @Nullable
    private final Map<String, String> defaultRequestProperties;
    @Nullable
    private final ac requestListener;
    @Nullable
    private final LightrayParams lightrayParams;

    public OkHttpDataSourceFactory(Call.Factory callFactory, @Nullable String userAgent,
                                   @Nullable TransferListener listener, @Nullable CacheControl cacheControl) {
        this(callFactory, userAgent, listener, cacheControl, null, null, null);
    }

    public OkHttpDataSourceFactory(Call.Factory callFactory, @Nullable String userAgent,
                                   @Nullable TransferListener listener, @Nullable CacheControl cacheControl,
                                   @Nullable Map<String, String> defaultRequestProperties,
                                   @Nullable ac requestListener, @Nullable LightrayParams lightrayParams) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.listener = listener;
        this.cacheControl = cacheControl;
        this.defaultRequestProperties = defaultRequestProperties;
        this.requestListener = requestListener;
        this.lightrayParams = lightrayParams;
    }

    @Override
    public HttpDataSource createDataSource() {
        OkHttpDataSource dataSource = new OkHttpDataSource(callFactory, userAgent, cacheControl, defaultRequestProperties,
                requestListener);
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }
}
