package com.dratemex.mobile.client.android.player.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

/**
 * Collection of utilities for Examining the Context tree.
 */
public final class ContextUtils {

    /**
     * Walks the base contexts until the first instance of {@code Activity} is found.
     *
     * @param context The base context.
     * @return One of the base contexts that is an activity, or null if none is found.
     */
    @Nullable
    public static Activity findActivity(Context context) {
        Context currentContext = context;

        // Unwraps ContextWrapper layers until an Activity appears. A context that is neither ends
        // the walk with null, and so does a null context.
        while (!(currentContext instanceof Activity)) {
            if (!(currentContext instanceof ContextWrapper)) {
                return null;
            }

            currentContext = ((ContextWrapper) currentContext).getBaseContext();
        }

        return (Activity) currentContext;
    }
}
