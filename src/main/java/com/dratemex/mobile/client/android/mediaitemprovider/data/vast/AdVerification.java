package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An AdVerifications block: the verifications of each vendor.
 */
public class AdVerification {
    @Expose
    @SerializedName("Verification")
    public List<AdVerification_> adVerifications = null;
}
