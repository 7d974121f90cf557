package com.quatador.flamingo.common

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * Converts density-independent pixels to pixels with the display's density.
 */
object DimensionUtils {
    fun toPixels(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    fun dpToPx(dp: Int): Int = toPixels(dp)
}
