package com.dratemex.mobile.client.android.omsdk;

import java.util.List;

/**
 * Holds a white list of strings.
 */
public class WhiteListHolder {

    /**
     * Public and mutable. It stays null until something assigns it.
     */
    public List<String> whiteList;

}
