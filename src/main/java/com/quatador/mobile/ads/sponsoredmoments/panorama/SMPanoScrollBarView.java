/*
 * Draws a custom scroll indicator: a faint white rounded track filling the view and a solid white
 * rounded thumb 150 px wide. Both rectangles are created in onSizeChanged, so drawing and
 * setThumbPosition need the view to have been laid out first.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class SMPanoScrollBarView extends View {

  private Paint trackPaint;
  private Paint thumbPaint;
  private RectF trackRect;
  private RectF thumbRect;

  public SMPanoScrollBarView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public SMPanoScrollBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  private void initPaints() {
    thumbPaint = new Paint();
    thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    thumbPaint.setColor(Color.WHITE);

    trackPaint = new Paint();
    trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    trackPaint.setColor(Color.WHITE);
    // Alpha 50 out of 255 keeps the track faint behind the opaque thumb.
    trackPaint.setAlpha(50);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawRoundRect(trackRect, 10, 10, trackPaint);
    canvas.drawRoundRect(thumbRect, 10, 10, thumbPaint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    trackRect = new RectF(0, 0, w, h);
    // Each resize resets the thumb to the left edge.
    thumbRect = new RectF(0, 0, 150, h);
  }

  /**
   * x is the thumb's left edge in view pixels and is not clamped, so the caller keeps it between 0
   * and the width minus 150.
   */
  public void setThumbPosition(float x) {
    thumbRect.left = x;
    thumbRect.right = thumbRect.left + 150;
    invalidate();
  }
}
