/*
 * Text view with a slow fade animator from AnimationUtil, created in either constructor and
 * restarted from every draw pass while animation is on. When off, draws leave alpha untouched,
 * unlike SMCTATextView, which forces it back to 1.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMPano;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatador.mobile.ads.sponsoredmoments.util.AnimationUtil;

public class SMPanoText extends AppCompatTextView {

    private AnimatorSet animator;
    private boolean shouldAnimate = true;

    public SMPanoText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public SMPanoText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Each redraw, such as one caused by a text change, triggers another restart while the
        // flag is set.
        if (shouldAnimate) {
            AnimationUtil.restartAnimator(animator);
        }
    }

    @NonNull
    private void initAnimator() {
        animator = AnimationUtil.createSlowFadeAnimator(this);
    }

    public void setShouldAnimate(final boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
