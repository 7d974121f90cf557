/*
 * Static helpers about activities and screens: finding the Activity behind a context, mapping a
 * sensor angle to a screen orientation, and telling a large screen.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

public final class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * The Activity a view's context stands for, unwrapping ContextWrappers; null when there is
     * none.
     */
    public static Activity scanForActivity(Context context) {
        // Each wrapper is tested before it is unwrapped, so an Activity is returned at once. A
        // context that is not a ContextWrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The screen orientation closest to a device angle from an OrientationEventListener: within
     * 45 degrees of 0, 90, 180 or 270. ORIENTATION_UNKNOWN stays unknown.
     */
    public static int angleToOrientation(int angle) {
        if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return OrientationEventListener.ORIENTATION_UNKNOWN;
        }
        // Brings any angle into 0 to 359: -30 gives 330, which is PORTRAIT. Likewise 100 gives
        // REVERSE_LANDSCAPE and 260 gives LANDSCAPE.
        int normalized = ((angle % 360) + 360) % 360;
        if (normalized >= 315 || normalized < 45) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (normalized < 135) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (normalized < 225) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    public static boolean isTablet(Context context) {
        // The size bits are masked out of screenLayout first; large and extra-large size classes
        // count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
