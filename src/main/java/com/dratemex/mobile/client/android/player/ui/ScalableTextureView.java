/*
 * Sizes a TextureView from the video width and height and a scale type code, which can also be
 * given as an ImageView.ScaleType. onMeasure hands both to ScaleUtils, and the size listener is
 * found on attach and cleared on detach.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * A TextureView measured from the video size and a scale type. When attached, it reports the
 * video size to the nearest {@link SizeChangeListener} ancestor.
 */
public class ScalableTextureView extends TextureView  {
    private int scaleType = 4;
    int videoHeight;
    /**
     * Package-private. Nothing in this class writes these fields, so they stay 0 unless set from
     * elsewhere in the package, which keeps the size listener silent.
     */
    int videoWidth;
    SizeChangeListener sizeListener;

    public ScalableTextureView(final Context context) {
        super(context);
    }

    public ScalableTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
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

    public void setScaleType(ImageView.ScaleType type) {
        // Converts the ImageView scale type to the integer code that onMeasure passes to
        // ScaleUtils.
        setScaleType(ScaleUtils.scaleTypeToCode(type));
    }

    public void setSizeListener(SizeChangeListener listener) {
        sizeListener = listener;
        // The size is reported immediately only when both dimensions are positive.
        if (sizeListener != null && videoWidth > 0 && videoHeight > 0) {
            listener.onSizeChange(videoWidth, videoHeight, 1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        // Searches the parent chain from the nearest parent outward, and the first matching
        // ancestor becomes the listener.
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

        // Cleared on detach so a later attach under a different parent finds its own listener.
        setSizeListener(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is skipped, so the size comes entirely from ScaleUtils and the current
        // video size.
        final int[] measures = ScaleUtils.resolveScaledSize(this,
                widthMeasureSpec, heightMeasureSpec, videoWidth, videoHeight, scaleType);
        setMeasuredDimension(measures[0], measures[1]);
    }
}
