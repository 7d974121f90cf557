/*
 * Image view paired with a delayed pulse animator from AnimationUtil, created in either
 * constructor and restarted on each draw pass while the flag is set. Turning the flag off just
 * stops the restarts; no view property is reset.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMPano;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.ads.sponsoredmoments.util.AnimationUtil;

public class SMPanoRightIcon extends AppCompatImageView {

    private AnimatorSet animator;
    /**
     * Defaults to animating; only setShouldAnimate changes it, and that change is seen at the next
     * draw.
     */
    private boolean shouldAnimate = true;

    public SMPanoRightIcon(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public SMPanoRightIcon(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (shouldAnimate) {
            AnimationUtil.restartAnimator(animator);
        }
    }

    @NonNull
    private void initAnimator() {
        animator = AnimationUtil.createDelayedPulseAnimator(this);
    }

    public void setShouldAnimate(final boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
