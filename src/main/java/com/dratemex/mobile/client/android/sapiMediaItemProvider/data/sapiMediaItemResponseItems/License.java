/*
 * Gson model for the licensing details of an item. Snake_case JSON keys map onto package-private
 * fields, and a missing is_drm key leaves isDrm at its default of false.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class License {
    @SerializedName(value = "account_id")
    String accountId;

    @SerializedName(value = "account_name")
    String accountName;

    @SerializedName(value = "is_drm")
    boolean isDrm;

    @SerializedName(value = "title")
    String title;

    @SerializedName(value = "originating_property")
    String originatingProperty;

    @SerializedName(value = "salesforce_id")
    String salesforceId;
}
