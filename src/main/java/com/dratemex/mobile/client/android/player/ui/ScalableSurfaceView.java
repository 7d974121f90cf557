/*
 * Sizes a SurfaceView from the video width and height and a scale type code, using ScaleUtils.
 * When attached, it finds the nearest SizeChangeListener ancestor and reports the video size to it
 * whenever both dimensions are known.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewParent;

public class ScalableSurfaceView extends SurfaceView {
    private int scaleType = 4;
    /**
     * Package-private. Nothing in this class writes these fields, so they stay 0 unless set from
     * elsewhere in the package.
     */
    int videoHeight;
    int videoWidth;
    SizeChangeListener sizeListener;

    public ScalableSurfaceView(final Context context) {
        super(context);
    }

    public ScalableSurfaceView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScaleType(int type) {
        // Only a changed code triggers a new layout pass.
        if (this.scaleType != type) {
            this.scaleType = type;
            requestLayout();
        }
    }

    public int getScaleType() {
        return scaleType;
    }

    public void setSizeListener(SizeChangeListener listener) {
        sizeListener = listener;
        // A listener set after the size is known gets the size immediately. With either dimension
        // at 0, it gets nothing.
        if (sizeListener != null && videoWidth > 0 && videoHeight > 0) {
            listener.onSizeChange(videoWidth, videoHeight, 1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        // Walks up the parents and stops at the first SizeChangeListener, so an outer listener is
        // never used when a nearer one exists.
        while (parent != null) {
            if (parent instanceof SizeChangeListener) {
                setSizeListener((SizeChangeListener) parent);
                return;
            }
            parent = parent.getParent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dropping the listener on detach keeps a detached view from reporting to its old
        // ancestor.
        setSizeListener(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called, so the size comes entirely from ScaleUtils.
        final int[] measures = ScaleUtils.resolveScaledSize(this,
                widthMeasureSpec, heightMeasureSpec, videoWidth, videoHeight, scaleType);
        setMeasuredDimension(measures[0], measures[1]);
    }
}
