/*
 * Gson target for a response carrying VAST extensions and a creative ID; both fields stay null
 * when their JSON keys are absent.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VastResponseWithAdVerifications {
    @Expose
    @SerializedName("extensions")
    public List<Extension> extensions = null;

    @Expose
    @SerializedName("creativeID")
    public String creativeId = null;
}
