/*
 * Calls a ScrollCallback whenever a target view scrolls, with attach choosing the hook by view
 * type. On API 23 and up a ScrollView gets a ViewScrollListener, and a NestedScrollView gets a
 * NestedScrollListener. Any other view, including a ScrollView below API 23, is watched through
 * its ViewTreeObserver, and the tracker keeps the view, observer, callback and last offsets for
 * that path. A layout listener moves the scroll listener to a new ViewTreeObserver when the view's
 * observer changes.
 */
package com.quatador.mobile.ads.sponsoredmoments.scroll;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class ScrollTracker {
    View view;
    ViewTreeObserver observer;
    ScrollCallback callback;
    Point lastScroll;

    /**
     * The tree observer fires for scrolls anywhere in the tree. For a ScrollView target, events
     * that leave its offsets unchanged are dropped: a view resting at (0,120) that still reads
     * (0,120) triggers no callback. Every event is passed on for other view types.
     */
    final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public final void onScrollChanged() {
            int scrollX = Math.round(ScrollTracker.this.view.getScrollX());
            int scrollY = Math.round(ScrollTracker.this.view.getScrollY());
            if (scrollX != ScrollTracker.this.lastScroll.x || scrollY != ScrollTracker.this.lastScroll.y || !(ScrollTracker.this.view instanceof ScrollView)) {
                ScrollTracker.this.callback.onScrolled();
                // The stored offsets change only when the callback fires, so the next comparison
                // is made against the last reported position.
                ScrollTracker.this.lastScroll.x = scrollX;
                ScrollTracker.this.lastScroll.y = scrollY;
            }
        }
    };
    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {

        @Override
        public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Move the scroll listener over when the view is attached to a different tree observer
            if (ScrollTracker.this.observer != v.getViewTreeObserver()) {
                // The old observer may be dead after detachment, and ViewTreeObserver throws
                // IllegalStateException when used while not alive, hence the isAlive checks.
                ViewTreeObserver oldObserver = ScrollTracker.this.observer;
                if (oldObserver.isAlive()) {
                    oldObserver.removeOnScrollChangedListener(ScrollTracker.this.scrollListener);
                }
                ScrollTracker.this.observer = v.getViewTreeObserver();
                ViewTreeObserver newObserver = ScrollTracker.this.observer;
                if (newObserver.isAlive()) {
                    newObserver.addOnScrollChangedListener(ScrollTracker.this.scrollListener);
                }
            }
        }
    };

    /**
     * A null target is ignored. View and NestedScrollView hold a single scroll-change listener, so
     * the first two branches replace any listener already set on the target.
     */
    @SuppressLint({"NewApi"})
    public final void attach(View target, ScrollCallback scrollCallback) {
        if (target != null) {
            // The version is checked here, which is why the NewApi lint warning is suppressed for
            // View.setOnScrollChangeListener.
            boolean atLeastMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            if (atLeastMarshmallow && (target instanceof ScrollView)) {
                target.setOnScrollChangeListener(new ViewScrollListener(scrollCallback));
            } else if (target instanceof NestedScrollView) {
                ((NestedScrollView) target).setOnScrollChangeListener(new NestedScrollListener(scrollCallback));
            } else {
                target.getViewTreeObserver().addOnScrollChangedListener(this.scrollListener);
                target.addOnLayoutChangeListener(this.layoutListener);
                this.view = target;
                // Seeds the last offsets with the current position, so the first event that leaves
                // a ScrollView where it was does not fire the callback.
                this.lastScroll = new Point(target.getScrollX(), target.getScrollY());
                this.callback = scrollCallback;
                this.observer = target.getViewTreeObserver();
            }
        }
    }

    public interface ScrollCallback {
        void onScrolled();
    }
}
