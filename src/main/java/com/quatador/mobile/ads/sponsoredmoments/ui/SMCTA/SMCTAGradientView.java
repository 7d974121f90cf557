/*
 * Plain View with a fade animator from AnimationUtil, built in either constructor and restarted on
 * every draw pass while animation is enabled. After setShouldAnimate(false), each draw instead
 * sets alpha to 1, keeping the view fully opaque.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMCTA;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.ads.sponsoredmoments.util.AnimationUtil;

public class SMCTAGradientView extends View {

    private AnimatorSet animator;
    /**
     * Starts true, so a newly inflated view animates; the setter does not invalidate, so a change
     * shows only at the next draw.
     */
    private boolean shouldAnimate = true;

    public SMCTAGradientView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public SMCTAGradientView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (shouldAnimate) {
            AnimationUtil.restartAnimator(animator);
        } else {
            setAlpha(1);
        }
    }

    @NonNull
    private void initAnimator() {
        // Called once per instance from each constructor, after super has run, so the same
        // animator is reused by every later draw.
        animator = AnimationUtil.createFadeAnimator(this);
    }

    public void setShouldAnimate(final boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
