package com.yahoo.android.yconfig;

import android.content.Context;

import com.yahoo.android.yconfig.internal.ConfigKey;
import com.yahoo.android.yconfig.internal.ConfigSnapshot;
import com.yahoo.android.yconfig.internal.ConfigValues;
import com.yahoo.android.yconfig.internal.util.StringUtils;

import org.json.JSONObject;

/**
 * Use {@link YConfig#getDefaultConfig()} to get a ConfigValue object
 */
public final class ConfigValue {
    private Context context;
    private Object fallbackValue;
    private final String key;
    /**
     * values and overrides may each be null. Every getter then falls back to its default.
     */
    private final ConfigSnapshot sources;

    public ConfigValue(Context context, String key, Object fallbackValue, ConfigSnapshot sources) {
        this.context = context;
        this.key = key;
        this.fallbackValue = fallbackValue;
        this.sources = sources;
    }


    /**
     * Public api to return value for specified group and subKey , when the value is String type and it could not be found, default value will be returned
     * @param subKey, subKey in a string group
     * @param defaultValue default value for given group and key combination if the group or the key cannot be found
     * @return the value, or defaultValue if it is empty or missing
     */
    public final String getString(String subKey, String defaultValue) {
        if (sources.values != null) {
            String result = sources.values.getString(new ConfigKey(key, subKey));
            // An empty string counts as missing, so the default is returned instead of "".
            return StringUtils.isEmpty(result) ? defaultValue : result;
        } else {
            return defaultValue;
        }
    }

    /**
     * Public api to return value for specified group and subKey , when the value is String type and it could not be found, null will be returned
     * @param subKey, subKey in a string group
     * @return the value, or null if it is empty or missing
     */
    public final String getString(String subKey) {
        return getString(subKey, null);
    }

    /**
     * Returns the overriding value for the specified group and subKey if present, otherwise the regular value
     * @param subKey, subKey in a string group
     * @param defaultValue default value for given group and key combination if the group or the key cannot be found
     * @return override value, then regular value, then defaultValue
     */
    public final String getStringWithOverride(String subKey, String defaultValue) {
        ConfigValues overrides = sources.overrides;
        ConfigKey configKey = new ConfigKey(key, subKey);
        if (overrides != null) {
            String result = overrides.getString(configKey);
            // An override wins only if it is non-empty. For example, override "" with value "b"
            // gives "b", and with no value it gives defaultValue.
            return StringUtils.isEmpty(result) ? getString(subKey, defaultValue) : result;
        } else {
            return getString(subKey, defaultValue);
        }
    }

    /**
     * Uses the ConfigKey head = [group name] and tail = [subKey name]
     *
     * @param subKey, subKey in a boolean group
     * @param defaultValue default value for given group and key combination if the group or the key cannot be found
     * @return value
     */
    public final boolean getBoolean(String subKey, boolean defaultValue) {
        if (sources.values != null) {
            Boolean result = sources.values.getBoolean(new ConfigKey(key, subKey));
            // A null lookup result gives defaultValue. Unboxing happens only after this check.
            return result == null ? defaultValue : result;
        } else {
            return defaultValue;
        }
    }

    /**
     * overloaded method call {@link #getBoolean(String subKey, boolean defaultValue)}
     * @param subKey, subKey in a boolean group
     * @return value
     */
    public final boolean getBoolean(String subKey) {
        return this.getBoolean(subKey, false);
    }

    /**
     * Uses the ConfigKey head = [group name] tail = [subKey name]
     *
     * @param subKey, subKey in a int group
     * @return value
     */
    public final int getInt(String subKey, int defaultValue) throws NumberFormatException {
        if (sources.values != null) {
            Integer result = sources.values.getInteger(new ConfigKey(key, subKey));
            return result == null ? defaultValue : result;
        } else {
            return defaultValue;
        }
    }
    public final int getInt(String subKey) throws NumberFormatException {
        return getInt(subKey, 0);
    }

    public final long getLong(String subKey, long defaultValue) {
        if (sources.values != null) {
            Long result = sources.values.getLong(new ConfigKey(key, subKey));
            return result == null ? defaultValue : result;
        } else {
            return defaultValue;
        }
    }

    /**
     * Uses the ConfigKey head = [group name] tail = [subKey name]
     *
     * @param subKey - subkey in json format
     * @return JSONObject, or null if missing
     */
    public final JSONObject getJsonObject(String subKey) {
        if (sources.values != null) {
            JSONObject result = sources.values.getJsonObject(new ConfigKey(key, subKey));
            return result == null ? null : result;
        } else {
            return null;
        }
    }

    /**
     * Returns the overriding value if present, otherwise the regular value
     * @param subKey, subKey in a boolean group
     * @return boolean
     */
    public final boolean getOverriddenBoolean(String subKey) {
        ConfigValues overrides = sources.overrides;
        ConfigKey overrideConfigKey = new ConfigKey(key, subKey);
        if (overrides != null) {
            // Any non-null override wins, including false. This differs from strings, where an
            // empty override is skipped.
            Boolean result = overrides.getBoolean(overrideConfigKey);
            if (result != null) {
                return result;
            }
        }
        return getBoolean(subKey, false);
    }

    public static final class SourceType {
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
        private static final int[] values = new int[]{TYPE_ONE,  TYPE_TWO,  TYPE_THREE};

        protected SourceType() {
        }
    }
}
