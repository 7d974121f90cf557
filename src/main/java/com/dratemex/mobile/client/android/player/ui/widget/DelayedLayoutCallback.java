/*
 * Debounces layout and scroll activity on one view: the constructor subscribes to both
 * tree-observer events and posts the callback, and every event reposts it. The callback therefore
 * runs once, a full delayMillis after the last event.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.view.View;
import android.view.ViewTreeObserver;

/** Invokes callback once a delay has elapsed without any further layout passes or scroll
 * changes. */
public final class DelayedLayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
    private final View view;
    private final long delayMillis;
    private final Runnable runnable;

    public DelayedLayoutCallback(View view, long delayMillis, final Runnable runnable) {
        this.view = view;
        this.delayMillis = delayMillis;
        // The wrapper unregisters after the caller's callback, so no later event can reschedule
        // it; cancel() reaches the same state without running it.
        this.runnable = new Runnable() {
            @Override public void run() {
                runnable.run();
                unregisterListeners();
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        view.getViewTreeObserver().addOnScrollChangedListener(this);
        // Posting here means the callback still fires after delayMillis even if no layout or
        // scroll event ever arrives.
        schedule();
    }

    private void unregisterListeners() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    @Override public void onGlobalLayout() {
        schedule();
    }

    @Override public void onScrollChanged() {
        schedule();
    }

    public void cancel() {
        view.removeCallbacks(runnable);
        unregisterListeners();
    }

    private void schedule() {
        // Removing first keeps at most one pending post, and each event pushes the deadline out by
        // a full delayMillis.
        view.removeCallbacks(runnable);
        view.postDelayed(runnable, delayMillis);
    }
}
