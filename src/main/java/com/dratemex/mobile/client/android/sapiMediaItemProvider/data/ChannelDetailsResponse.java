package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped channel result: its videos and instrumentation text.
 */
public class ChannelDetailsResponse {
    @SerializedName("videos")
    public VideoDetailsResponse[] mVideos;

    @SerializedName("instrument")
    public String mInstrument;
}
