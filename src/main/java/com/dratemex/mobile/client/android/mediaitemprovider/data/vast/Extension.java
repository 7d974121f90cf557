package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the VAST "extensions" list. Only the ad verifications are read; other extension
 * kinds leave the list null.
 */
public class Extension {
    @Expose
    @SerializedName("AdVerifications")
    public List<AdVerification> adVerifications = null;
}
