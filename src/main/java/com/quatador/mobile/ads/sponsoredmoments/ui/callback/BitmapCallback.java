package com.quatador.mobile.ads.sponsoredmoments.ui.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;

/**
 * Receives a bitmap once BitmapTarget has loaded it. The loader calls onBitmapLoaded, which by
 * default hands the bitmap on to the matching onBitmapReady; a callback overrides whichever it
 * needs.
 */
public interface BitmapCallback {

    default void onBitmapReady(Bitmap bitmap) {
    }

    default void onBitmapReady(Bitmap bitmap, ImageView imageView, BitmapHolderDrawable holder) {
    }

    default void onBitmapLoaded(Bitmap bitmap) {
        onBitmapReady(bitmap);
    }

    default void onBitmapLoaded(Bitmap bitmap, ImageView imageView, BitmapHolderDrawable holder) {
        onBitmapReady(bitmap, imageView, holder);
    }

    default void onBitmapReleased(Bitmap bitmap) {
    }
}
