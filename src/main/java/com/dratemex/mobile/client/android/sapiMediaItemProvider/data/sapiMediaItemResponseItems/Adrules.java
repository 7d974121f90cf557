/*
 * Gson model for the ad-rules block: a raw ad-response string plus an untyped JSON result object.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

public class Adrules {
    @SerializedName(value = "adResponse")
    String adResponse;

    @SerializedName(value = "result")
    JsonObject result;
}
