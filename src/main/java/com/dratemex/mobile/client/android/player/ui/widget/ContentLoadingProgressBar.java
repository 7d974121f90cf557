package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A Progress bar that will not show if it is dismissed before a certain time elapses.
 *
 * This will avoid showing the dialog if it's dismissed quickly, reducing the amount
 * of 'flashes' that the dialog displays to the screen.
 *
 * Once a dialog is displayed, however, it is guaranteed to be displayed for a
 * certain amount of time in order to avoid too short a glimpse of the dialog.
 */
public class ContentLoadingProgressBar extends ProgressBar {

    /**
     * The minimum time that the dialog must be displayed on screen before being hidden.
     * This is set to 0.1 seconds.
     */
    private static final int MIN_SHOW_TIME = 100;

    /**
     * The minimum time in between the show() method being called and the dialog being displayed.
     * If the {@link #hide()} method is called before this time elapses, then the dialog
     * will not be displayed at all.
     * This value is set to 1 second.
     */
    private static final int MIN_DELAY = 1000;

    // The time that the progress is considered shown
    private long mStartTime = -1;

    /**
     * The posted flags record whether a runnable is queued, so repeated calls do not queue
     * duplicates.
     */
    private boolean mPostedHide = false;

    private boolean mPostedShow = false;

    /**
     * Set by hide and cleared by show. A delayed show that fires after hide leaves the bar hidden.
     */
    private boolean mDismissed = false;

    /**
     * Resetting mStartTime to -1 makes a later hide treat the bar as never shown.
     */
    private final Runnable mDelayedHide = new Runnable() {
        @Override
        public void run() {
            mPostedHide = false;
            mStartTime = -1;
            setVisibility(View.GONE);
        }
    };

    private final Runnable mDelayedShow = new Runnable() {
        @Override
        public void run() {
            mPostedShow = false;
            if (!mDismissed) {
                // Starts the minimum show window that hide measures against.
                mStartTime = System.currentTimeMillis();
                setVisibility(View.VISIBLE);
            }
        }
    };

    public ContentLoadingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContentLoadingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,android.R.attr.progressBarStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Queued runnables are dropped on detach and the flags cleared, so show or hide after
        // reattaching posts afresh.
        removeCallbacks(mDelayedHide);
        removeCallbacks(mDelayedShow);
        mPostedShow = false;
        mPostedHide = false;
    }

    /**
     * Hide the progress view if it is visible. The progress view will not be
     * hidden until it has been shown for at least a minimum show time. If the
     * progress view was not yet visible, cancels showing the progress view.
     */
    public final void hide() {
        mDismissed = true;
        // Cancelling the pending show means a hide within 1000 ms of show never displays the bar.
        removeCallbacks(mDelayedShow);
        mPostedShow = false;
        // Example: shown 40 ms ago gives diff 40, so the hide is posted for 60 ms later.
        long diff = System.currentTimeMillis() - mStartTime;
        if (diff >= MIN_SHOW_TIME || mStartTime == -1) {
            // The progress spinner has been shown long enough
            // OR was not shown yet. If it wasn't shown yet,
            // it will just never be shown.
            setVisibility(View.GONE);
        } else {
            // The progress spinner is shown, but not long enough,
            // so put a delayed message in to hide it when its been
            // shown long enough.
            if (!mPostedHide) {
                postDelayed(mDelayedHide, MIN_SHOW_TIME - diff);
                mPostedHide = true;
            }
        }
    }

    /**
     * Show the progress view after waiting for a minimum delay. If
     * during that time, hide() is called, the view is never made visible.
     */
    public void show() {
        // Reset the start time.
        mStartTime = -1;
        mDismissed = false;
        // Cancelling a pending hide keeps a visible bar on screen. The delayed show then restarts
        // its show window.
        removeCallbacks(mDelayedHide);
        mPostedHide = false;
        // Repeated show calls do not extend the 1000 ms delay.
        if (!mPostedShow) {
            postDelayed(mDelayedShow, MIN_DELAY);
            mPostedShow = true;
        }
    }
}
