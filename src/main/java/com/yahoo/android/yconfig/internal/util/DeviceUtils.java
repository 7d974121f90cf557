package com.yahoo.android.yconfig.internal.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device facts the config parameters depend on.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** True for a large or xlarge screen. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
