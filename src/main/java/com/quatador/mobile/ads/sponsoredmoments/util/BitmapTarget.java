/*
 * Minimal Glide Target that hands a finished bitmap to a BitmapCallback and ignores every other
 * lifecycle and load event. With an ImageView set, the three-argument callback receives the
 * bitmap, the view and the holder drawable; without one, it receives only the bitmap. getSize asks
 * for the fixed size when both dimensions are non-zero, and otherwise for the original size.
 */
package com.quatador.mobile.ads.sponsoredmoments.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.quatador.mobile.ads.sponsoredmoments.ui.callback.BitmapCallback;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;

/**
 * T is cast to Bitmap on delivery, so requests need asBitmap(), as PanoramaAd.loadBackground uses.
 * Any other resource type throws ClassCastException.
 */
public final class BitmapTarget<T> implements Target<T> {
  private BitmapHolderDrawable component;
  private BitmapCallback callback;
  private ImageView imageView;
  private int width;
  private int height;

  public BitmapTarget(BitmapCallback callback) {
    this.width = 0;
    this.height = 0;
    this.callback = callback;
  }

  public BitmapTarget(ImageView imageView, BitmapCallback callback) {
    this.width = 0;
    this.height = 0;
    this.imageView = imageView;
    this.callback = callback;
  }

  /**
   * The component reaches the callback only when imageView is non-null.
   */
  public BitmapTarget(int w, int h, ImageView imageView, BitmapHolderDrawable component, BitmapCallback callback) {
    this.width = 0;
    this.height = 0;
    this.imageView = imageView;
    this.component = component;
    this.callback = callback;
    this.width = w;
    this.height = h;
  }

  @Override
  public void onLoadStarted(@Nullable Drawable drawable) {
  }

  /**
   * Failures are dropped, so the callback is never called and callers waiting on it see nothing.
   */
  @Override
  public void onLoadFailed(@Nullable Drawable drawable) {
  }

  @Override
  public void onResourceReady(@NonNull T bitmap, @Nullable Transition<? super T> transition) {
    if (imageView != null) {
      this.callback.onBitmapLoaded((Bitmap) bitmap, imageView, component);
    } else {
      this.callback.onBitmapLoaded((Bitmap) bitmap);
    }
  }

  @Override
  public void onLoadCleared(@Nullable Drawable drawable) {

  }

  @Override
  public void getSize(@NonNull SizeReadyCallback cb) {
    // Both sides must be set, so a 300 by 0 target still loads at the original size.
    if (width != 0 && height != 0) {
      cb.onSizeReady(width, height);
    } else {
      // no fixed size: load at the original size
      cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }
  }

  @Override
  public void removeCallback(@NonNull SizeReadyCallback cb) {

  }

  @Override
  public void setRequest(@Nullable Request request) {

  }

  @Nullable
  @Override
  public Request getRequest() {
    return null;
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onStop() {

  }

  @Override
  public void onDestroy() {

  }
}
