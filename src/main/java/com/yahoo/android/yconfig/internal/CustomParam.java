package com.yahoo.android.yconfig.internal;

/**
 * A name/value pair sent with every fetch, such as an SDK name and its version.
 */
public final class CustomParam {

    public final String name;
    public final String value;

    public CustomParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
