package com.yahoo.mobile.client.android.yvideosdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

/**
 * The video a controller plays: the media item the player is given, and the same video as a
 * {@link YVideo} (id, title, streaming URL, format) for comparisons and requests. Ad data stays
 * empty until an ad call fills a video of its own.
 */
public class YVideoInfo {
    private static final String TYPE_VOD = "vod";

    @NonNull
    private final MediaItem mediaItem;
    @NonNull
    private final YVideo yVideo;
    @Nullable
    private final String adType;
    @Nullable
    private final VideoAdCallResponseContainer adCallResponseContainer;
    @Nullable
    private final YAdBreaksManager adBreaksManager;

    private YVideoInfo(@NonNull MediaItem mediaItem, @NonNull YVideo yVideo, @Nullable String adType,
                       @Nullable VideoAdCallResponseContainer adCallResponseContainer,
                       @Nullable YAdBreaksManager adBreaksManager) {
        this.mediaItem = mediaItem;
        this.yVideo = yVideo;
        this.adType = adType;
        this.adCallResponseContainer = adCallResponseContainer;
        this.adBreaksManager = adBreaksManager;
    }

    /** The video of a media item from the media item provider. */
    public static YVideoInfo fromMediaItem(@NonNull MediaItem mediaItem) {
        YVideo.Builder builder = YVideo.builder().id(mediaItem.getId());
        if (mediaItem.getSource() != null) {
            builder.streamingUrl(mediaItem.getSource().getStreamingUrl());
        }
        MetaData metaData = mediaItem.getMetaData();
        if (metaData != null) {
            builder.title(metaData.getTitle())
                    .thumbnailUrl(metaData.getPosterUrl())
                    .duration((int) metaData.getDuration());
        }
        return new YVideoInfo(mediaItem, builder.build(), null, null, null);
    }

    /**
     * A video played straight from a URL, without metadata.
     *
     * @param mimeType 0 mp4, 1 HLS (m3u8), 2 fragmented mp4, -1 unknown
     */
    public static YVideoInfo fromUrl(String url, int mimeType) {
        YVideo yVideo = YVideo.builder().streamingUrl(url).build();
        yVideo.setMimeType(mimeType);
        return new YVideoInfo(new DefaultMediaItem(url, TYPE_VOD), yVideo, null, null, null);
    }

    @NonNull
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @NonNull
    public YVideo getYVideo() {
        return yVideo;
    }

    /** The id of the video; empty for a video played from a URL. */
    @Nullable
    public String getUuid() {
        return !TextUtils.isEmpty(mediaItem.getId()) ? mediaItem.getId() : yVideo.getId();
    }

    @Nullable
    public String getVideoId() {
        return getUuid();
    }

    @Nullable
    public String getStreamingUrl() {
        return mediaItem.getSource() != null && !TextUtils.isEmpty(mediaItem.getSource().getStreamingUrl())
                ? mediaItem.getSource().getStreamingUrl() : yVideo.getStreamingUrl();
    }

    /** 0 mp4, 1 HLS (m3u8), 2 fragmented mp4; 0 when not set. */
    public int getMimeType() {
        return yVideo.getMimeType();
    }

    public boolean isDrmProtected() {
        return yVideo.getIsDrmProtected();
    }

    @Nullable
    public String getStatusCode() {
        return yVideo.getStatusCode();
    }

    @Nullable
    public String getAdType() {
        return adType;
    }

    @Nullable
    public VideoAdCallResponseContainer getAdCallResponseContainer() {
        return adCallResponseContainer;
    }

    @Nullable
    public YAdBreaksManager getAdBreaksManager() {
        return adBreaksManager;
    }
}
