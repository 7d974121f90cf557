package com.yahoo.mobile.client.android.yvideosdk;

import androidx.annotation.Nullable;

/**
 * A video that is already known (its metadata fetched), handed to a player so that no new
 * metadata request is needed. A video whose status code is not the OK code counts as an error.
 */
public class YVideoMetadata {
    static final String STATUS_OK = "100";

    private final YVideoInfo videoInfo;

    public YVideoMetadata(YVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public YVideoInfo getVideoInfo() {
        return videoInfo;
    }

    /** The URL the video streams from; null when it has none. */
    @Nullable
    public String getStreamingUrl() {
        return videoInfo.getStreamingUrl();
    }

    /** True when the video's status says it can't be played; no status counts as OK. */
    public boolean isError() {
        @Nullable String statusCode = videoInfo.getStatusCode();
        return statusCode != null && !STATUS_OK.equals(statusCode);
    }
}
