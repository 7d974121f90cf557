/*
 * Image view that runs a wobble animator built once by AnimationUtil in either constructor and
 * restarts it through AnimationUtil on every draw pass while animation is enabled. Unlike the CTA
 * views, disabling animation resets nothing; draws simply stop restarting the animator.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMPano;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.ads.sponsoredmoments.util.AnimationUtil;

public class SMPanoDeviceIcon extends AppCompatImageView {

    private AnimatorSet animator;
    /**
     * Starts true; setShouldAnimate takes effect only at the next draw because it does not
     * invalidate.
     */
    private boolean shouldAnimate = true;

    public SMPanoDeviceIcon(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public SMPanoDeviceIcon(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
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
        animator = AnimationUtil.createWobbleAnimator(this);
    }

    public void setShouldAnimate(final boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
