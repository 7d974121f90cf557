/*
 * Gson model for one caption track, binding the JSON keys content_type, url and lang to public
 * string fields.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class ClosedCaption {
    @SerializedName(value = "content_type")
    public String contentType;

    @SerializedName(value = "url")
    public String url;

    @SerializedName(value = "lang")
    public String lang;
}
