package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped thumbnail: its URL, size and a tag naming the screen density it is meant for.
 */
public class ThumbnailDetailsResponse {
    @SerializedName("url")
    public String mUrl;

    @SerializedName("tag")
    public String mTag;

    @SerializedName("width")
    public int mWidth;

    @SerializedName("height")
    public int mHeight;
}
