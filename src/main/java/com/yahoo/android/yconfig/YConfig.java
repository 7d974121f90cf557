package com.yahoo.android.yconfig;

import android.content.Context;

import com.yahoo.android.yconfig.internal.YConfigImpl;

import java.util.List;

/**
 * The YConfig SDK main interface
 */
public abstract class YConfig {

    /**
     * Every call goes through YConfigImpl.getOrCreateInstance.
     */
    public static YConfig getInstance(final Context context) {
        return YConfigImpl.getOrCreateInstance(context);
    }

    //////// Fetching & putting parameters

    public abstract void fetch();

    public abstract void sync();

    /**
     * Adds a key/value parameter
     * @param key & value
     */
    public abstract YConfig putParameter(String key, String value);

    //////// Config retrieval & other config interactions

    public abstract boolean isEnabled();

    /**
     * Retrieve the group or namespace of properties or collection of values
     * @param token the group name
     * @return a config value object which can be used to get values by individual keys within the group
     */
    @Deprecated
    public abstract ConfigValue getConfig(String token);

    /**
     * Retrieve a ConfigValue object to get the properties / values of
     * @return the snapshot of the properties / values
     */
    public abstract ConfigValue getDefaultConfig();

    /**
     * Retrieve a list of all namespaces or groups
     * @return the list of group names
     */
    public abstract List<String> getKeys();

    /**
     *
     * @param newIntervalInSeconds The new refresh interval (TTL)
     */
    public abstract void setRefreshInterval(long newIntervalInSeconds);

    /**
     *
     * @param callback the listener to set
     */
    public abstract void setCallback(ConfigListener callback);

    /**
     *
     * @param environment the environment whose server URL is used
     */
    public abstract void setEnvironment(YConfigEnvironment environment);

    public abstract void reset();

    /**
     * @param debugEnabled true/false
     */
    public abstract void setDebugEnabled(boolean debugEnabled);

    /**
     * @param optedOut whether the user opted out
     */
    public abstract void setOptedOut(boolean optedOut);
}
