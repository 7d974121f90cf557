package com.yahoo.mobile.client.android.yvideosdk.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenDimensionUtils {

    private ScreenDimensionUtils() {
    }

    /**
     * The longer side of the screen in pixels, the widest a video can be shown; video requests
     * ask for streams no wider than this.
     */
    public static int getMaxScreenWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
