/*
 * Draws a small white indicator dot: a filled circle with an outline when selected, an outline
 * only otherwise. onMeasure picks the high- or low-density dimensions from the screen density and
 * sizes the view as a square. onDraw then reuses one Path and the chosen radius and stroke width
 * to paint the circle. setSelected stores the flag and invalidates, so each selection change leads
 * to a fresh onDraw.
 */
package com.yahoo.canvass.stream.ui.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import androidx.core.content.ContextCompat

class IndicatorDot(context: Context, attrs: AttributeSet?) : View(context, null) {
  /**
   * Raw pixel values for the two density tiers; only size is scaled in onMeasure, while radius and
   * stroke width are used unscaled.
   */
  private val highDensitySize: Int
  private val highDensityRadius: Int
  private val highDensityStrokeWidth: Int
  private val lowDensitySize: Int
  private val lowDensityRadius: Int
  private val lowDensityStrokeWidth: Int

  /**
   * Read only by onDraw; it starts false, so a new dot draws as an outline.
   */
  private var selected: Boolean
  private var size: Float
  private var radius: Float
  private var strokeWidth: Float

  private val path: Path
  private val strokePaint: Paint
  private val fillPaint: Paint

  override// trigger redraw
  fun setSelected(selected: Boolean) {
    this.selected = selected
    invalidate()
  }

  init {

    this.highDensitySize = 14
    this.highDensityRadius = 14
    this.highDensityStrokeWidth = 6
    this.lowDensitySize = 14
    this.lowDensityRadius = 8
    this.lowDensityStrokeWidth = 4
    this.selected = false
    // Low-density values stand in until onMeasure runs and picks the tier for the actual display.
    this.size = lowDensitySize.toFloat()
    this.radius = lowDensityRadius.toFloat()
    this.strokeWidth = lowDensityStrokeWidth.toFloat()

    path = Path()
    strokePaint = Paint()
    strokePaint.isAntiAlias = true
    // This is only the initial width; onDraw reapplies strokeWidth on every frame because
    // onMeasure may change it later.
    strokePaint.strokeWidth = strokeWidth
    strokePaint.style = Paint.Style.STROKE
    strokePaint.color = ContextCompat.getColor(context, android.R.color.white)

    fillPaint = Paint()
    fillPaint.isAntiAlias = true
    fillPaint.style = Paint.Style.FILL
    fillPaint.color = Color.WHITE
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val displayMetrics = context.resources.displayMetrics
    // The check is strictly greater than 2, so density 3.0 picks the high tier and exactly 2.0
    // picks the low tier.
    if (displayMetrics.density > 2) {
      size = highDensitySize.toFloat()
      radius = highDensityRadius.toFloat()
      strokeWidth = highDensityStrokeWidth.toFloat()
    } else {
      size = lowDensitySize.toFloat()
      radius = lowDensityRadius.toFloat()
      strokeWidth = lowDensityStrokeWidth.toFloat()
    }

    // The size is scaled by xdpi over 160 and rounded. For example, size 14 at xdpi 320 gives 14 *
    // 2.0 = 28 px for both width and height.
    val measuredSize = Math.round(size * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
    setMeasuredDimension(measuredSize, measuredSize)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // The Path is reused across frames, so it is cleared first; otherwise circles from earlier
    // draws would pile up.
    path.reset()
    val width = width
    val height = height
    if (selected) {
      strokePaint.strokeWidth = strokeWidth
      path.addCircle(
          (width / 2).toFloat(),
          (height / 2).toFloat(), radius, Path.Direction.CW
      )

      // The fill is drawn first so that the outline drawn next sits on top of its edge.
      canvas.drawPath(path, fillPaint)
      path.addCircle(
          (width / 2).toFloat(),
          (height / 2).toFloat(), radius, Path.Direction.CW
      )
      canvas.drawPath(path, strokePaint)
    } else {
      strokePaint.strokeWidth = strokeWidth
      path.addCircle(
          (width / 2).toFloat(),
          (height / 2).toFloat(), radius, Path.Direction.CW
      )
      canvas.drawPath(path, strokePaint)
    }
  }
}
