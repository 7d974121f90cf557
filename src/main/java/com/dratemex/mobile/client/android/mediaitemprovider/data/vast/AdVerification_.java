package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The verification of one vendor: its vendor key and a list whose first entry holds the script
 * resource and whose second holds the verification parameters.
 */
public class AdVerification_ {
    @Expose
    @SerializedName("vendor")
    public String vendor = null;

    @Expose
    @SerializedName("VerificationData")
    public List<Verification> verification = null;
}
