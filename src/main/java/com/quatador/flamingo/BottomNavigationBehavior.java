/*
 * Keeps a bottom navigation bar in step with nested scrolling inside a CoordinatorLayout: it
 * accepts only vertical scrolls, then shifts the bar by each step's dy and clamps the offset
 * between fully shown and fully hidden.
 */
package com.quatador.flamingo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavigationBehavior extends CoordinatorLayout.Behavior {
    @Override
    public final void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // The cast means the behavior works only on a BottomNavigationView; any other child throws
        // ClassCastException.
        BottomNavigationView bottomNavigationView = (BottomNavigationView) view;
        // Example with a 56px bar at translation 40: dy 30 gives min(56, 70) = 56, fully hidden;
        // dy -50 gives max(0, -10) = 0, fully shown. consumed is not written here, so the target
        // still scrolls by the whole dy.
        super.onNestedPreScroll(coordinatorLayout, bottomNavigationView, target, dx, dy, consumed, type);
        // Slide the bar out while scrolling down and back in while scrolling up, clamped to its height.
        bottomNavigationView.setTranslationY(Math.max(0.0F, Math.min(bottomNavigationView.getHeight(), bottomNavigationView.getTranslationY() + dy)));
    }

    /**
     * The axes flags are compared with ==, so only exactly the vertical flag 2 starts tracking; a
     * combined value such as 3 is declined.
     */
    @Override
    public final boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        BottomNavigationView bottom = (BottomNavigationView) child;
        // Only react to vertical scrolls.
        return axes == 2;
    }

    /**
     * This Context and AttributeSet constructor lets CoordinatorLayout create the behavior when a
     * layout names it.
     */
    public BottomNavigationBehavior(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }
}
