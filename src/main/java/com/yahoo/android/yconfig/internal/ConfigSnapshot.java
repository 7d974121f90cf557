package com.yahoo.android.yconfig.internal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The config in force: the values, the override values (set when the server marks its answer
 * with __OVERRIDE) and the bundled defaults. Registered on the event bus, so the fetch states
 * replace its values in place and every ConfigValue sees the new ones.
 */
public final class ConfigSnapshot {

    public volatile ConfigValues values;
    public volatile ConfigValues overrides;
    public volatile ConfigValues defaults;

    /** Names of the experiments that have an assigned bucket. */
    public Set<String> getAllKeys() {
        Set<String> keys = new HashSet<String>();
        ConfigValues current = values;
        if (current != null && current.stringValues != null) {
            keys.addAll(current.stringValues.keySet());
        }
        return keys;
    }

    /** Experiment name to assigned bucket, for the analytics summary event. */
    public Map<String, Object> getSummary() {
        Map<String, Object> summary = new HashMap<String, Object>();
        ConfigValues current = values;
        if (current != null && current.stringValues != null) {
            summary.putAll(current.stringValues);
        }
        summary.put("_ycoverride", overrides != null);
        return summary;
    }
}
