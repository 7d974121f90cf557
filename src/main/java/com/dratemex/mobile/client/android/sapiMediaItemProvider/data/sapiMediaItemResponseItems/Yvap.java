/*
 * Gson model for the yvap block: a nested Adrules object plus five string fields, each bound to
 * its JSON key by @SerializedName. A key absent from the JSON leaves its field null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Yvap {
    @SerializedName(value = "adRules")
    Adrules adrules;

    //adbreaks
    @SerializedName(value = "adBreaks")
    String adBreaks;

    //categories
    @SerializedName(value = "category")
    String category;

    //Mobile Midroll Yvap Id
    @SerializedName(value = "mobile_midroll_yvap_id")
    String mobileMidrollYvapId;

    //Show Name
    @SerializedName(value = "show_name")
    String showName;

    //AdTargeting
    @SerializedName(value = "ad_targeting")
    String adTargeting;
}
