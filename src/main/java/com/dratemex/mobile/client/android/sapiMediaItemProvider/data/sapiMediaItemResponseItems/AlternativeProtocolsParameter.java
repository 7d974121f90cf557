package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped key/value parameter of the Lightray block.
 */
public class AlternativeProtocolsParameter {
    @SerializedName("key")
    String key;

    @SerializedName("value")
    String value;
}
