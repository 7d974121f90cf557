package com.dratemex.mobile.client.android.omsdk;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds a white list of strings.
 */
public class WhiteListHolder {

    /**
     * Public and mutable. It stays null until something assigns it.
     */
    @SerializedName("omsdk_whitelist")
    public List<String> whiteList;

}
