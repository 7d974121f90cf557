package com.yahoo.android.yconfig.internal;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigValues {

    public final HashMap<String, String> stringValues;

    private boolean initialized = false;

    private final HashMap<ConfigKey, Object> valuesByKey;

    public ConfigValues(HashMap<ConfigKey, Object> values, HashMap<String, String> stringValues) {
        this.valuesByKey = values;
        this.stringValues = stringValues;
    }

    /**
     * Gets the string value based on param key.
     *
     * @param configKey experiment + paremeter
     * @return string value, or empty string if the value is not found.
     */
    public final String getString(ConfigKey configKey) {
        // A null map or a missing key both give "", so the result is never null. Any other stored
        // type comes back as its toString().
        if (valuesByKey == null) {
            return "";
        }
        if (valuesByKey.get(configKey) == null) {
            return "";
        }
        return valuesByKey.get(configKey).toString();
    }

    /**
     * Gets the long value based on param key.
     *
     * @param configKey experiment + paremeter
     * @return long value, or null if the value is not found.
     */
    public final Long getLong(ConfigKey configKey) {
        if (valuesByKey == null) {
            return null;
        }
        Object ret = valuesByKey.get(configKey);
        if (ret != null) {
            if (ret instanceof Long) {
                return (Long) ret;
            } else {
                try {
                    return Long.parseLong(ret.toString());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Gets the integer value based on param key.
     *
     * @param configKey experiment + paremeter
     * @return integer value, or null if the value is not found.
     */
    public final Integer getInteger(ConfigKey configKey) {
        if (valuesByKey == null) {
            return null;
        }
        Object ret = valuesByKey.get(configKey);
        if (ret != null) {
            if (ret instanceof Integer) {
                return (Integer) ret;
            } else {
                try {
                    return Integer.parseInt(ret.toString());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Gets the boolean value based on param key.
     *
     * @param configKey experiment + paremeter
     * @return boolean value, or null if the value is not found.
     */
    public final Boolean getBoolean(ConfigKey configKey) {
        if (valuesByKey == null) {
            return null;
        }
        Object ret = valuesByKey.get(configKey);
        if (ret != null) {
            if (ret instanceof Boolean) {
                return (Boolean) ret;
            } else {
                try {
                    return Boolean.parseBoolean(ret.toString());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Gets the json value based on param key.
     * Currently only supports parameters with Types of jsonObject.
     *
     * @param configKey experiment + paremeter
     * @return jsonObject value, or null if the value is not found.
     */
    public final JSONObject getJsonObject(ConfigKey configKey) {
        if (valuesByKey == null) {
            return null;
        }
        Object ret = valuesByKey.get(configKey);
        if (ret != null) {
            Object json = null;
            try {
                json = ExperimentParser.toJson(ret);
            } catch (JSONException e) {
            }
            if (json != null) {
                try {
                    return (JSONObject) json;
                } catch (ClassCastException e) {
                    return null;
                }
            }
        }
        return null;
    }

}
