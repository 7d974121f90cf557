/*
 * Horizontal row of IndicatorDot children, one per page. setIndicatorCount adds or removes dots at
 * the end of the row to match the new count, then marks the dot at activeIndicator as selected.
 * Callers such as SmartTop move the selection themselves by toggling children and writing
 * activeIndicator.
 */
package com.yahoo.canvass.stream.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat

/**
 * View indicating total number and current page number within ViewPager
 */
class ViewPagerIndicatorGroup(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
  private val activeColor: Int
  /**
   * Not bounds-checked here; an index with no child makes getChildAt return null, and the calls
   * below then skip it.
   */
  var activeIndicator = 0
  private var indicatorCount = 0

  init {
    activeColor = ContextCompat.getColor(context, android.R.color.white)
    orientation = HORIZONTAL
  }

  fun setIndicatorCount(newCount: Int) {
    if (newCount != indicatorCount) {
      // For example, going from 3 to 5 adds 2 dots, and going from 5 to 2 removes the last 3.
      val countDifference = newCount - indicatorCount

      if (countDifference > 0) { // increased the number of indicators
        for (i in 0 until countDifference) {
          val indicatorDotWithDetails = IndicatorDot(context, null)

          val layoutParams = LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
          layoutParams.setMargins(5, 0, 0, 0) // px
          addView(indicatorDotWithDetails, layoutParams)
        }
      } else { // reduced the number of indicators
        var count = countDifference
        while (count < 0) {
          removeViewAt(childCount - 1)
          count++
        }
      }

      // If shrinking left activeIndicator past the end, no dot gets selected.
      getChildAt(activeIndicator)?.isSelected = true
      indicatorCount = newCount
    }
  }
}
