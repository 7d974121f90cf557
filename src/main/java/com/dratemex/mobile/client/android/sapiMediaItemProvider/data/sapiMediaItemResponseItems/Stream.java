package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped stream of a media object. Its URL is host + path; bitrates are in kbit/s.
 */
public class Stream {
    @SerializedName("host")
    String host;

    @SerializedName("path")
    String path;

    /**
     * "m3u8", "m3u8_playlist", "m3u8:fmp4", "mp4" or "mpd".
     */
    @SerializedName("format")
    String format;

    @SerializedName("width")
    int width;

    @SerializedName("height")
    int height;

    @SerializedName("bitrate")
    int bitrate;

    @SerializedName("average_bitrate")
    int averageBitrate;

    @SerializedName("aspect_ratio")
    float aspectRatio;

    @SerializedName("cdn")
    String cdn;

    @SerializedName("live")
    boolean live;

    @SerializedName("rcmode")
    String rcmode;

    @SerializedName("drm_type")
    String drmType;

    @SerializedName("hls_info")
    HlsInfo hlsInfo;

    /**
     * Segment layout used to write a media playlist for the stream on the device.
     */
    static class HlsInfo {
        @SerializedName("start_index")
        int startIndex;

        @SerializedName("segments_count")
        int segmentsCount;

        @SerializedName("segment_duration")
        long segmentDuration;

        @SerializedName("last_segment_duration")
        double lastSegmentDuration;

        @SerializedName("ts_url")
        String tsUrl;

        @SerializedName("mp4_url")
        String mp4Url;
    }
}
