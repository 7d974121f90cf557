/*
 * Text view with a fade animator from AnimationUtil, created in either constructor and restarted
 * on every draw pass while animation is enabled. Once setShouldAnimate has turned it off, each
 * draw sets alpha back to 1 so the text shows fully opaque.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMCTA;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatador.mobile.ads.sponsoredmoments.util.AnimationUtil;

public class SMCTATextView extends AppCompatTextView {

    private AnimatorSet animator;
    /**
     * Starts true; the setter does not invalidate, so a change is seen only at the next draw.
     */
    private boolean shouldAnimate = true;

    public SMCTATextView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public SMCTATextView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Each redraw, such as one caused by a text change, restarts the animator again while this
        // flag is set.
        if (shouldAnimate) {
            AnimationUtil.restartAnimator(animator);
        } else {
            setAlpha(1);
        }
    }

    @NonNull
    private void initAnimator() {
        animator = AnimationUtil.createFadeAnimator(this);
    }

    public void setShouldAnimate(final boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
