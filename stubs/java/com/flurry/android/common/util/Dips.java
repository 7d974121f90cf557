// Stand-in for the Flurry SDK's Dips (not to be taken from a registry): density-independent pixels to pixels.
package com.flurry.android.common.util;

import android.content.Context;

public final class Dips {

    private Dips() {
    }

    public static float dipsToFloatPixels(float dips, Context context) {
        return dips * context.getResources().getDisplayMetrics().density;
    }

    public static int dipsToIntPixels(float dips, Context context) {
        return Math.round(dipsToFloatPixels(dips, context));
    }
}
