package com.yahoo.canvass.stream.data.entity.sentiment;

import com.google.gson.annotations.SerializedName;

/**
 * How many messages carry one sentiment (POSITIVE, NEGATIVE or NEUTRAL).
 */
public class CanvassSentiments {

    @SerializedName("sentiment")
    private String sentiment;
    @SerializedName("count")
    private int count;

    public String getSentiment() {
        return sentiment;
    }

    public int getCount() {
        return count;
    }
}
