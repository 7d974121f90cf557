package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.ui.PlayerResources;

/**
 * Used to resize the video surface to a specified aspect ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {

  /**
   * Width divided by height. Zero turns the adjustment off.
   */
  private float aspectRatio;

  public AspectRatioFrameLayout(
      @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray a =
        context.obtainStyledAttributes(attrs, PlayerResources.Styleable.AspectRatioFrameLayout);
    try {
      // Falls back to 16:9, about 1.778, when the attribute is absent.
      setAspectRatio(
          a.getFloat(
              PlayerResources.Styleable.AspectRatioFrameLayout_aspectRatio,
              /* default= */ 16f / 9f));
    } finally {
      // Recycled in finally so the TypedArray is released even if setAspectRatio throws.
      a.recycle();
    }
  }

  /**
   * Set the aspect ratio that this {@link AspectRatioFrameLayout} should enforce.
   *
   * @param aspectRatio The aspect ratio in terms of width / height.
   */
  public void setAspectRatio(float aspectRatio) {
    // Only a real change triggers a new layout pass.
    if (this.aspectRatio != aspectRatio) {
      this.aspectRatio = aspectRatio;
      requestLayout();
    }
  }

  /**
   * Get the aspect ratio that this {@link AspectRatioFrameLayout} enforces.
   *
   * @return The aspect ratio in terms of width / height.
   */
  public float getAspectRatio() {
    return aspectRatio;
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);

    // Keeps the first measurement and avoids dividing by zero below.
    if (aspectRatio == 0) {
      return;
    }

    // Fit the width if it is provided, otherwise the height
    int width;
    int height;
    // Example at 16:9: a width of 1080 with a non-exact height gives 1080 / 1.778 = 607 after
    // truncation.
    if (MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED) {
      width = MeasureSpec.getSize(widthSpec);

      if (MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
        // Right on
        height = MeasureSpec.getSize(heightSpec);
      } else {
        // Match dimensions
        height = (int) (width / aspectRatio);
      }
    } else if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) {
      height = MeasureSpec.getSize(heightSpec);

      if (MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY) {
        // Right on
        width = MeasureSpec.getSize(widthSpec);
      } else {
        // Match dimensions
        width = (int) (height * aspectRatio);
      }
    } else {
      // With both modes unspecified there is nothing to fit, so the first measurement stands.
      return;
    }

    // Measures again with exact specs so children are laid out in the fitted box.
    super.onMeasure(
        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }
}
