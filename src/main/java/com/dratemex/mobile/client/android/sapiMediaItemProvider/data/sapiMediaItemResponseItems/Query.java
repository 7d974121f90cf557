package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped "query" block of a SAPI response.
 */
public class Query {
    @SerializedName("results")
    Results results;

    /**
     * The results: the media objects and the instrumentation block.
     */
    static class Results {
        @SerializedName("mediaObj")
        MediaObj[] mediaObj;

        @SerializedName("instrument")
        JsonElement instrument;
    }
}
