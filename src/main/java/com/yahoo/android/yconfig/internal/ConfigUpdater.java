package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.internal.analytics.Analytics;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps what the server said last: the experiments with their buckets (and the bucket picked on
 * the device, which survives updates), the feature section and the change index that the next
 * fetch sends back.
 */
public final class ConfigUpdater {

    private final Map<String, ConfigEntry> entries = new HashMap<String, ConfigEntry>();
    private String updateIndex = "0";
    public JSONObject features;

    public synchronized String getUpdateIndex() {
        return updateIndex;
    }

    public synchronized void updateChangeIndex(String changeIndex) {
        if (changeIndex != null && changeIndex.length() > 0) {
            updateIndex = changeIndex;
        }
    }

    public synchronized Map<String, ConfigEntry> getEntries() {
        return entries;
    }

    /** Replaces all experiments. */
    public synchronized void setEntries(Collection<ConfigEntry> newEntries) {
        entries.clear();
        if (newEntries != null) {
            for (ConfigEntry entry : newEntries) {
                entries.put(entry.name, entry);
            }
        }
    }

    /** Takes the server's experiments, keeping a bucket picked on the device for each one. */
    public synchronized void updateEntries(List<ConfigEntry> newEntries) {
        Map<String, ConfigEntry> old = new HashMap<String, ConfigEntry>(entries);
        entries.clear();
        for (ConfigEntry entry : newEntries) {
            ConfigEntry previous = old.get(entry.name);
            if (previous != null && entry.selectedVariant == null) {
                entry.selectedVariant = previous.selectedVariant;
            }
            entries.put(entry.name, entry);
        }
    }

    /** Called with the experiments of a fetched response (null when it had none). */
    public void update(List<ConfigEntry> newEntries, FetchSettings settings) {
        if (newEntries != null) {
            updateEntries(newEntries);
        }
    }

    public String getDeviceId() {
        Analytics analytics = YConfigImpl.getAnalytics();
        return analytics == null ? null : analytics.getDeviceId();
    }

    /**
     * The experiments in the response format, each with the bucket in force as "assigned", so
     * that the parser reads back the device's choices.
     */
    public synchronized JSONObject getRawResponse() {
        JSONObject root = new JSONObject();
        try {
            JSONObject experiments = new JSONObject();
            for (ConfigEntry entry : entries.values()) {
                JSONObject exp = new JSONObject();
                String active = entry.getActiveVariant();
                if (active != null && !"___none___".equals(active)) {
                    exp.put("assigned", active);
                    Variant variant = entry.variants == null ? null : entry.variants.get(active);
                    if (variant != null) {
                        JSONObject values = new JSONObject();
                        for (Map.Entry<ConfigKey, Object> value : variant.values.entrySet()) {
                            JSONObject param = values.optJSONObject(value.getKey().name);
                            if (param == null) {
                                param = new JSONObject();
                                values.put(value.getKey().name, param);
                            }
                            param.put(value.getKey().key, ExperimentParser.toJson(value.getValue()));
                        }
                        exp.put("variants", new JSONObject().put(active, values));
                    }
                }
                experiments.put(entry.name, exp);
            }
            root.put("experiments", experiments);
            if (features != null) {
                root.put("feature", features);
            }
        } catch (JSONException e) {
            YConfigImpl.incrementErrorCount();
        }
        return root;
    }
}
