/*
 * Image view that rounds its corners by drawing into an offscreen layer and then clearing every
 * pixel outside a rounded rectangle the size of the view. The path is rebuilt in onSizeChanged and
 * reused by every onDraw.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that clears everything outside a rounded rectangle covering its bounds.
 */
public class SMRoundedCornerImageView extends AppCompatImageView {
    /**
     * In dp until initialize multiplies it by the screen density and truncates to pixels: density
     * 2.625 gives 21 px, density 1.5 gives 12 px.
     */
    private int cornerRadius = 8;
    private Path clipPath;
    private float density;
    private RectF bounds;
    private Paint paint;

    public SMRoundedCornerImageView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SMRoundedCornerImageView(final Context context, @Nullable final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        paint = new Paint();
        // CLEAR mode turns painted pixels fully transparent instead of coloring them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        clipPath = new Path();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        cornerRadius = (int) (cornerRadius * density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rebuilds only when the size really changes; the rounded rectangle spans the whole view
        // with the same radius on both axes.
        if (w != oldw || h != oldh) {
            clipPath.reset();
            bounds = new RectF(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            // Inverse fill makes the path cover everything outside the rounded rectangle, which is
            // exactly the corner area to erase.
            clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The offscreen layer confines the CLEAR paint to this view's own drawing; restore then
        // composites the layer, now with transparent corners, onto the canvas.
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF,
                Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(clipPath, paint);
        canvas.restore();
    }
}
