/*
 * Receives one video of a channel response from Gson, which fills each public field by its JSON
 * name. A name absent from the JSON leaves the Java default: null for strings, arrays and maps,
 * and 0 for duration and view count. instrument and vrm are kept as raw JsonObject trees.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Gson-mapped video of a channel (recommendations) response.
 */
public class VideoDetailsResponse {
    @SerializedName("id")
    public String mId;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("description")
    public String mDescription;

    @SerializedName("duration")
    public float mDuration;

    @SerializedName("publish_time")
    public String mPublishTime;

    @SerializedName("provider_name")
    public String mProviderName;

    @SerializedName("view_count")
    public long mViewCount;

    @SerializedName("streaming_url")
    public String mStreamingUrl;

    @SerializedName("thumbnails")
    public ThumbnailDetailsResponse[] mThumbnails;

    @SerializedName("instrument")
    public JsonObject mInstrument;

    @SerializedName("vrm")
    public JsonObject mVrm;

    @SerializedName("allowed_connection_types")
    public String[] allowedConnectionTypes;

    @SerializedName("tags")
    public String[] mTags;

    /**
     * Gson reads each member of this JSON object as a Double under its own key.
     */
    @SerializedName("finance_ticker")
    public Map<String, Double> mFinanceTicker;
}
