/*
 * Scans a device-type choice map once. A key equal to the device type, ignoring case, is returned
 * at once, while "__def", matched case-sensitively, is only a fallback. A non-map node, or no
 * match and no "__def", gives null.
 */
package com.yahoo.android.yconfig.internal.params.selector;

import java.util.Map;

/**
 * Selects the value for the device type ("smartphone" or "tablet"), else the "__def" value.
 */
public final class DeviceTypeSelector implements ParamValueHandler {

    private final String deviceType;

    public DeviceTypeSelector(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public final Object select(Object params) {
        Object defaultValue = null;
        if (params instanceof Map<?, ?>) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet()) {
                // A key that is not a String makes this cast throw ClassCastException.
                String key = (String) e.getKey();
                if (key.equals("__def")) {
                    defaultValue = e.getValue();
                } else if (key.equalsIgnoreCase(deviceType)) {
                    return e.getValue();
                }
            }
        }
        return defaultValue;
    }
}
