/*
 * Drawable whose public bitmap field callers can swap at any time; that bitmap is the only thing
 * it draws.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A drawable that draws the bitmap it holds at the top-left corner.
 */
public class BitmapHolderDrawable extends Drawable {
    public static final String TAG = "b";
    public Bitmap bitmap;

    @Override
    public void draw(@NonNull final Canvas canvas) {
        if (bitmap != null) {
            // Drawn unscaled at the origin with no paint, so bounds, alpha and color filters have
            // no effect; a null bitmap draws nothing.
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public void setAlpha(final int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable final ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // 0 is the value of PixelFormat.UNKNOWN.
        return 0;
    }
}
