/*
 * Static view helpers: dp-to-pixel conversion, view bounds in window coordinates, and a recursive
 * search for views of a class. getActivityContentBounds builds on getViewBoundsInWindow, and
 * findViewsOfType seeds the recursive collector with an empty list.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class ViewUtils2 {

    /**
     * Uses the system display metrics rather than any context's, and the cast truncates: at
     * density 2.75, dpToPx(10) gives 27.5, which becomes 27.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Width and height come from the last layout pass, so a view not yet laid out yields a
     * zero-size rect at its window position.
     */
    public static void getViewBoundsInWindow(@NonNull View view, @NonNull Rect r) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        r.left = loc[0];
        r.right = loc[0] + view.getWidth();
        r.top = loc[1];
        r.bottom = loc[1] + view.getHeight();
    }

    /** Writes the content view's bounds in window into {@code r}; leaves {@code r} unchanged if
     * the activity has no content view. */
    public static void getActivityContentBounds(Activity activity, Rect r) {
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView != null) {
            getViewBoundsInWindow(contentView, r);
        }
    }

    public static <T extends View> List<T> findViewsOfType(Class<T> cls, ViewGroup vg) {
        return collectViewsOfType(vg, cls, new ArrayList<T>());
    }

    /**
     * Searches depth-first in child order. A matching ViewGroup is added but not searched, so
     * views nested inside a match are not collected. The isInstance check guards the unchecked
     * cast.
     */
    private static <T extends View> List<T> collectViewsOfType(ViewGroup vg, Class<T> cls, List<T> accumulated) {
        for (int i = 0; i < vg.getChildCount(); i ++) {
            View child = vg.getChildAt(i);
            if (cls.isInstance(child)) {
                accumulated.add((T) child);
            } else if (child instanceof ViewGroup) {
                collectViewsOfType((ViewGroup) child, cls, accumulated);
            }
        }
        return accumulated;
    }
}
