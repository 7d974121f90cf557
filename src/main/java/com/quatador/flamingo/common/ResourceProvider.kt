/*
 * Declares lookups of strings, pixel dimensions, colors and drawables by annotated resource ID,
 * plus decorate, which takes a View, and getDimensions, which returns an Int pair.
 */
package com.quatador.flamingo.common

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

interface ResourceProvider {
    fun getString(@StringRes resId: Int): String
    fun getDimensionPixels(@DimenRes dimenRes:Int):Int
    fun getColor(@ColorRes colorRes: Int): Int
    fun getDrawable(@DrawableRes drawableRes: Int): Drawable

    fun decorate(decorateableView: View)

    fun getDimensions():Pair<Int, Int>
}
