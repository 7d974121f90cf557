/*
 * Computes a view's on-screen bounds from the top-left corner given by getLocationOnScreen plus
 * the view's current width and height, written into the caller's Rect.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.graphics.Rect;
import android.view.View;

public final class WindowUtils {

    private WindowUtils() {
    }

    /**
     * Fills rect with the view's bounds in screen coordinates.
     */
    public static void getAbsoluteGlobalRect(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
