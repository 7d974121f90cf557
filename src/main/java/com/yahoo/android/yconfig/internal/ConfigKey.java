package com.yahoo.android.yconfig.internal;

/**
 * The key of one config value: the group (feature or experiment parameter) and the name within
 * it. Keys are equal when both parts are.
 */
public final class ConfigKey {

    public final String name;
    public final String key;

    public ConfigKey(String name, String key) {
        this.name = name;
        this.key = key;
    }

    /** Parses "group.name", or a bare group name (with a null name part). */
    public static ConfigKey of(String value) {
        int dot = value.lastIndexOf('.');
        if (dot < 0) {
            return new ConfigKey(value, null);
        }
        return new ConfigKey(value.substring(0, dot), value.substring(dot + 1));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConfigKey)) {
            return false;
        }
        ConfigKey other = (ConfigKey) o;
        return (name == null ? other.name == null : name.equals(other.name))
                && (key == null ? other.key == null : key.equals(other.key));
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + (key == null ? 0 : key.hashCode());
    }

    @Override
    public String toString() {
        return key == null ? name : name + "." + key;
    }
}
