package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * Default VideoOverlay for a saved state between video loads.
 *
 */
public final class SavedStateVideoOverlay extends BaseDefaultVideoOverlay {

    /**
     * Kept so that a bitmap set before inflation is applied in onViewInflated.
     */
    private Bitmap mBitmap;

    private ImageView mImageView;

    public SavedStateVideoOverlay(final Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_savedstate;
    }

    @Override
    public final void onViewInflated(@NonNull final View view) {
        mImageView = view.findViewById(R.id.yahoo_videosdk_overlay_bitmap_initial);
        // A null bitmap leaves the layout's own image in place on inflate. setBitmap(null) after
        // inflation clears the ImageView instead.
        if (mBitmap != null) {
            mImageView.setImageBitmap(mBitmap);
        }
    }

    public final void setBitmap(@Nullable final Bitmap bitmap) {
        mBitmap = bitmap;

        // ImageView can be null if the overlay hasn't yet been inflated / bound to the video player.
        if (mImageView != null) {
            mImageView.setImageBitmap(mBitmap);
        }
    }
}
