package com.dratemex.mobile.client.android.sapiMediaItemProvider.util;

import android.content.res.Resources;

/**
 * Screen measures used to pick image and rendition sizes.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * @return the display width in pixels.
     */
    public static int getDisplayWidth(Resources resources) {
        return resources.getDisplayMetrics().widthPixels;
    }

    /**
     * @return the logical density (1.0 for mdpi, 2.0 for xhdpi ...).
     */
    public static float getDensity(Resources resources) {
        return resources.getDisplayMetrics().density;
    }

    /**
     * @return the density in dots per inch (160, 320, 480 ...).
     */
    public static int getDensityDpi(Resources resources) {
        return resources.getDisplayMetrics().densityDpi;
    }
}
