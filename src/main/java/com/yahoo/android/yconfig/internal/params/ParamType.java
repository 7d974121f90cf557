/*
 * Integer codes naming the special keys a config node may carry, with NONE as 0 for an ordinary
 * key and API_LEVEL as the highest, 7; the private constructor stops instances.
 */
package com.yahoo.android.yconfig.internal.params;

/**
 * The special keys of a config node, see ParamHandlers.typeOfKey.
 */
public final class ParamType {
    public static final int NONE = 0;
    public static final int OS_VERSION = 1;
    public static final int ENVIRONMENT = 2;
    public static final int LOCALE = 3;
    public static final int DEVICE_TYPE = 4;
    public static final int APP_VERSION = 5;
    public static final int SDK_VERSION = 6;
    public static final int API_LEVEL = 7;

    private ParamType() {
    }
}
