/*
 * Loads four weights of one font family by resource id through ResourcesCompat.getFont. Each
 * method is @JvmStatic, so Java callers can call them as static methods on FontProvider.
 */
package com.quatador.doubleplay.ui.common.util

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.quatador.doubleplay.ui.common.DoublePlayResourceIds

object FontProvider {

    @JvmStatic
    fun getLightFont(context: Context): Typeface? {
        // The return type is nullable because ResourcesCompat.getFont can return null, so callers
        // must handle a missing typeface.
        return ResourcesCompat.getFont(context, DoublePlayResourceIds.YahooSansFontIds.yahoo_sans_light)
    }

    @JvmStatic
    fun getRegularFont(context: Context): Typeface? {
        return ResourcesCompat.getFont(context, DoublePlayResourceIds.YahooSansFontIds.yahoo_sans_regular)
    }

    @JvmStatic
    fun getMediumFont(context: Context): Typeface? {
        return ResourcesCompat.getFont(context, DoublePlayResourceIds.YahooSansFontIds.yahoo_sans_medium)
    }

    @JvmStatic
    fun getBoldFont(context: Context): Typeface? {
        return ResourcesCompat.getFont(context, DoublePlayResourceIds.YahooSansFontIds.yahoo_sans_bold)
    }
}
