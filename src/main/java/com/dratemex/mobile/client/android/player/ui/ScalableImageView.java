/*
 * Sizes an image view from its drawable's intrinsic width and height, using a measure scale type
 * code that ScaleUtils resolves against the measure specs. Both constructors set the drawing scale
 * type to FIT_XY, so the image fills whatever bounds are resolved.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An {@link AppCompatImageView} that measures itself from the drawable's intrinsic size and a
 * measure scale type. <br>
 * <ul>
 *     <li>{@link #setMeasureScaleType(int)} only calls {@link #requestLayout()} when the value changes.</li>
 *     <li>{@link #setScaleType(ImageView.ScaleType)} logs a hint and keeps the regular ImageView behaviour.</li>
 * </ul>
 */

public class ScalableImageView extends AppCompatImageView {
    /**
     * Code from ScaleUtils.scaleTypeToCode or set directly. It defaults to 0 until set.
     */
    private int measureScaleType;

    public ScalableImageView(final Context context) {
        super(context);
        // Calls super directly so the logging override does not run during construction.
        super.setScaleType(ImageView.ScaleType.FIT_XY);

    }

    public ScalableImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void setScaleType(final ScaleType scaleType) {
        Log.d("ScalableImageView", "This view handles ScaleType differently from regular ImageView! " +
                "Unless you know what you are doing, use setMeasureScaleType() instead for best results.");
        super.setScaleType(scaleType);
    }

    public void setMeasureScaleType(final int scaleTypeCode) {
        // Only a changed code triggers a new layout pass.
        if (this.measureScaleType != scaleTypeCode) {
            this.measureScaleType = scaleTypeCode;
            requestLayout();
        }
    }

    public void setMeasureScaleType(final ScaleType scaleType) {
        setMeasureScaleType(ScaleUtils.scaleTypeToCode(scaleType));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The super measurement runs first, but its size is then replaced by the scaled size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int originalWidth = 0;
        int originalHeight = 0;

        final Drawable drawable = getDrawable();
        // Without a drawable, a 0 by 0 source size is passed to ScaleUtils.
        if (drawable != null) {
            originalWidth = drawable.getIntrinsicWidth();
            originalHeight = drawable.getIntrinsicHeight();
        }
        int[] measures = ScaleUtils.resolveScaledSize(this, widthMeasureSpec, heightMeasureSpec,
                originalWidth, originalHeight, measureScaleType);
        setMeasuredDimension(measures[0], measures[1]);
    }
}
