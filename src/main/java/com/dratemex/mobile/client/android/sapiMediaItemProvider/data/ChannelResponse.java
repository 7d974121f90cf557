package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped top level of a channel (recommendations) response.
 */
public class ChannelResponse {
    @SerializedName("channel")
    public Channel mChannel;

    /**
     * The channel block: its results.
     */
    public static class Channel {
        @SerializedName("result")
        public ChannelDetailsResponse[] mResult;
    }
}
