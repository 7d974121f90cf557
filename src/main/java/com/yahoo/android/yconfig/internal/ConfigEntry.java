package com.yahoo.android.yconfig.internal;

import java.util.Map;

/**
 * An experiment as the server lists it: its buckets, the one the server assigned, and the one
 * chosen on the device through the opt-in screen (null when none).
 */
public final class ConfigEntry {

    public String name;
    public Map<String, Variant> variants;
    public String assignedVariant;
    public String selectedVariant;

    /** The bucket in force: the chosen one, else the assigned one. */
    public String getActiveVariant() {
        return selectedVariant != null ? selectedVariant : assignedVariant;
    }
}
