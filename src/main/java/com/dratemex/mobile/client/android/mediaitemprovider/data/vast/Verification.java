package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a vendor's verification data: either the script resource or the parameters.
 */
public class Verification {
    @Expose
    @SerializedName("JavaScriptResource")
    public String javaScriptResource = null;

    @Expose
    @SerializedName("VerificationParameters")
    public String verificationParameters = null;
}
