package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.VisibleForTesting;

/**
 * This class forces adjusting the bounding box of its child to the same ratio as the content that plays in it.
 *
 * On size change, it computes its own width and height to fit the content snuggly.
 */
public class ChildContentListenerView extends FrameLayout implements SizeChangeListener {

  /**
   * A 16:9 ratio is used until content reports a size, and is restored by resetView().
   */
  private static final int DEFAULT_WIDTH = 16;
  private static final int DEFAULT_HEIGHT = 9;

  private int mContentWidth;
  private int mContentHeight;
  private int mMinPriority;

  public ChildContentListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContentWidth = DEFAULT_WIDTH;
    mContentHeight = DEFAULT_HEIGHT;
  }

  public ChildContentListenerView(Context context) {
    this(context, null);
  }

  public ChildContentListenerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Both dimensions are forced to EXACTLY the fitted size, so children are laid out at the
   * content's aspect ratio.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // calculate size to fit
    final int[] fittedSize = ScaleUtils.computeFittedSize(
            widthMeasureSpec,
            heightMeasureSpec,
            mContentWidth,
            mContentHeight);

    //noinspection WrongCall
    super.onMeasure(
            MeasureSpec.makeMeasureSpec(fittedSize[0], MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(fittedSize[1], MeasureSpec.EXACTLY)
    );
  }

  @VisibleForTesting
  public int getContentWidth() {
    return mContentWidth;
  }

  @VisibleForTesting
  public int getContentHeight() {
    return mContentHeight;
  }

  @Override
  public void onSizeChange(int contentWidth, int contentHeight, int priority) {
    /* if priority have changed to lower value or content dimensions unknown/disappeared, do nothing*/
    if (priority < mMinPriority || contentWidth == 0 || contentHeight == 0) {
      return;
    }
    // Priority only ratchets upward. Lower-priority sources are ignored until resetView() sets it
    // back to 0. Zero sizes are rejected above, which also keeps the division below from using a
    // zero height.
    mMinPriority = priority;
    /* if content aspect changed, apply it and request layout */
    final float ratioCurrent = (float)mContentWidth / (float)mContentHeight;
    final float ratioNew = (float)contentWidth / (float)contentHeight;
    // Ratios within 0.01 are treated as equal and the stored size is kept. For example, 1920x1080
    // and 1280x720 are both 1.7778, so only the ratio matters here, not the exact dimensions.
    if (Math.abs(ratioCurrent - ratioNew) > 0.01f) {
      mContentHeight = contentHeight;
      mContentWidth = contentWidth;
      requestLayout();
    }
  }

  public void resetView() {
    mMinPriority = 0;
    mContentHeight = DEFAULT_HEIGHT;
    mContentWidth = DEFAULT_WIDTH;
    requestLayout();
  }
}
