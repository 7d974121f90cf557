/*
 * Picks the branch of an __env map whose key names the current environment, ignoring case, and
 * falls back to the __def entry, matched exactly, when no key does.
 */
package com.yahoo.android.yconfig.internal.params.selector;

import com.yahoo.android.yconfig.YConfigEnvironment;

import java.util.Map;

/**
 * Defines a function to resolve the value for the device environment parameter
 * 
 */
public final class EnvironmentSelector implements ParamValueHandler {
    private YConfigEnvironment environment;

    public EnvironmentSelector(YConfigEnvironment environment) {
        this.environment = environment;
    }

    @Override
	public final Object select(Object params) {
        String key = null;
        Object value = null;
        Object defaultValue = null;
        
        if (params instanceof Map<?, ?>) {
            @SuppressWarnings("unchecked")
			Map<String, Object> mapObj = (Map<String, Object>) params;
            for (Map.Entry<String, Object> e : mapObj.entrySet()) {
                key = e.getKey();
                value = e.getValue();
                if (key.equals("__def")) {
                    defaultValue = value;
                } else if (key.equalsIgnoreCase(this.environment.getEnvironmentName())) {
                    // The first matching key in the map's iteration order wins, even if __def
                    // comes later.
                    return value;
                }
			}
		}
        // Null when params is not a map, or when there is neither a matching environment key nor a
        // __def entry.
        return defaultValue;
	}

}
