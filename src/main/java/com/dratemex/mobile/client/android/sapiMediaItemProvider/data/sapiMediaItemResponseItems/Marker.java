package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped video marker: its type, start time and duration in ms, color and expand label.
 */
public class Marker {
    @SerializedName("type")
    String type;

    @SerializedName("start_time")
    long startTime;

    @SerializedName("duration")
    long duration;

    @SerializedName("color")
    String color;

    @SerializedName("expand_action_label")
    String expandActionLabel;
}
