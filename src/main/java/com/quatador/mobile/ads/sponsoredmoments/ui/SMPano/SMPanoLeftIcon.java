/*
 * Image view that builds a pulse animator once per instance and restarts it through AnimationUtil
 * from each draw pass while animation is enabled. setShouldAnimate only flips the flag, so the
 * change is seen at the next draw, and nothing is reset when it is off.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMPano;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.ads.sponsoredmoments.util.AnimationUtil;

public class SMPanoLeftIcon extends AppCompatImageView {

    private AnimatorSet animator;
    private boolean shouldAnimate = true;

    /**
     * Both constructors take an AttributeSet; there is no single-argument form for building it in
     * code.
     */
    public SMPanoLeftIcon(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public SMPanoLeftIcon(final Context context, final AttributeSet attrs, final int defStyleAttr) {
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
        animator = AnimationUtil.createPulseAnimator(this);
    }

    public void setShouldAnimate(final boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
