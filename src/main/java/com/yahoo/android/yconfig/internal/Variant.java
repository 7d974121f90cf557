package com.yahoo.android.yconfig.internal;

import java.util.HashMap;

/**
 * One bucket of an experiment, with the values it sets.
 */
public final class Variant {

    public final String name;
    public final HashMap<ConfigKey, Object> values = new HashMap<ConfigKey, Object>();

    public Variant(String name) {
        this.name = name;
    }
}
