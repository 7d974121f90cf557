/*
 * Base for playback surfaces backed by one Android View, which the subclass builds in createView
 * during construction. The view is hidden by alpha when marked invalid and can be moved between
 * FrameLayout parents, and subclasses can check whether the hosting Activity is finishing.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public abstract class ScalablePlayerView extends PlaybackSurface {
    public View view;

    protected abstract View createView(Context context);

    /**
     * createView runs before subclass field initializers, so any subclass field it assigns must
     * not have an initializer of its own, or that initializer would overwrite the assignment.
     */
    protected ScalablePlayerView(Context context) {
        this.view = createView(context);
    }

    @Override
    public final void setValid(boolean valid) {
        super.setValid(valid);
        this.view.setAlpha(valid ? 1.0f : 0.0f);
    }

    protected final boolean isHostFinishing() {
        if (this.view.getParent() instanceof View) {
            Context context = ((View) this.view.getParent()).getContext();
            if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void detach() {
        ViewParent parent = this.view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.view);
        }
    }

    @Override
    public final void attachTo(FrameLayout parent) {
        // Detaching first is needed because Android will not add a view that still has a parent;
        // index 0 places the video beneath the parent's other children.
        detach();
        parent.addView(this.view, 0);
    }
}
