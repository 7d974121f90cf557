package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * A variant of {@link ControlsLayout} that pads itself by the system window insets
 * passed to {@link #fitSystemWindows(Rect)}.
 */
public class FullscreenControlsLayout extends ControlsLayout {

  private Rect insets = null;

  public FullscreenControlsLayout(final Context context,
                                  final AttributeSet attrs,
                                  final int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected boolean fitSystemWindows(final Rect insets) {
    // remove any extra padding that could be applied from last call.
    if (this.insets != null) {
      setPadding(getPaddingLeft() - this.insets.left,
        getPaddingTop() - this.insets.top,
        getPaddingRight() - this.insets.right,
        getPaddingBottom() - this.insets.bottom);
      this.insets = null;
    }
    if (insets != null) {
      // The insets are remembered so the next call subtracts exactly what was added. This keeps
      // padding from growing on repeated calls.
      this.insets = new Rect(insets);
      setPadding(getPaddingLeft() + this.insets.left,
        getPaddingTop() + this.insets.top,
        getPaddingRight() + this.insets.right,
        getPaddingBottom() + this.insets.bottom);
    }
    // Returning false leaves the insets unconsumed, so other views still receive them.
    return false;
  }
}
