/*
 * Supplies the solid color drawable shown in place of an image, resolving
 * canvass_image_default_background_color for the given context.
 */
package com.yahoo.canvass.stream.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.yahoo.canvass.R

internal object PlaceholderDrawables {

    @JvmStatic
    fun getDefaultBackground(context: Context): ColorDrawable {
        val backgroundColor = ContextCompat.getColor(context, R.color.canvass_image_default_background_color)
        return ColorDrawable(backgroundColor)
    }
}
