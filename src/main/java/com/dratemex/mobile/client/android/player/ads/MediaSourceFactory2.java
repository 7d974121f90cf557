package com.dratemex.mobile.client.android.player.ads;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightraySource;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Locale;

/**
 * Creates the media source that plays one {@link Source}: HLS for an m3u8 stream, DASH for an
 * MPD, progressive for a plain file (mp4). Its data comes through the player's data source factories, and its
 * load events go to the player's listener on the player's handler.
 */
public final class MediaSourceFactory2 {

    private final MediaSourceFactory dataSourceProvider;
    private final Handler handler;
    private final MediaSourceEventListener eventListener;
    @Nullable
    private final Object lightraySdk;

    public MediaSourceFactory2(MediaSourceFactory dataSourceProvider, Handler handler,
                               MediaSourceEventListener eventListener, @Nullable Object lightraySdk) {
        this.dataSourceProvider = dataSourceProvider;
        this.handler = handler;
        this.eventListener = eventListener;
        this.lightraySdk = lightraySdk;
    }

    /**
     * A source that carries Lightray data is read through the Lightray data source when the SDK
     * is there; every other source goes through the cached one.
     */
    public MediaSource createMediaSource(Source source) {
        LightrayData lightrayData = source instanceof LightraySource
                ? ((LightraySource<?>) source).getLightrayData() : null;
        DataSource.Factory dataSourceFactory = lightrayData != null && lightraySdk != null
                ? dataSourceProvider.createMediaSource(null, lightrayData, lightraySdk)
                : dataSourceProvider.createMediaSource();
        String url = source.getStreamingUrl();
        Uri uri = Uri.parse(url == null ? "" : url);
        MediaSource mediaSource;
        if (isHls(source.getContentType(), uri)) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        } else if (isDash(source.getContentType(), uri)) {
            mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        } else {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }
        mediaSource.addEventListener(handler, eventListener);
        return mediaSource;
    }

    private static boolean isDash(@Nullable String contentType, Uri uri) {
        if (!TextUtils.isEmpty(contentType)) {
            String type = contentType.toLowerCase(Locale.US);
            if (type.contains("mpd") || type.contains("dash")) {
                return true;
            }
        }
        String path = uri.getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".mpd");
    }

    private static boolean isHls(@Nullable String contentType, Uri uri) {
        if (!TextUtils.isEmpty(contentType)) {
            String type = contentType.toLowerCase(Locale.US);
            if (type.contains("m3u8") || type.contains("mpegurl") || type.equals("hls")) {
                return true;
            }
        }
        String path = uri.getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".m3u8");
    }
}
