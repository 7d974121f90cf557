package com.quatador.flamingo.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat

/**
 * ResourceProvider backed by the application's resources.
 */
class AndroidResourceProvider(private val context: Context) : ResourceProvider {

    override fun getString(resId: Int): String = context.getString(resId)

    override fun getDimensionPixels(dimenRes: Int): Int = context.resources.getDimensionPixelSize(dimenRes)

    override fun getColor(colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    override fun getDrawable(drawableRes: Int): Drawable = ContextCompat.getDrawable(context, drawableRes)!!

    /**
     * Gives the view the window background of the app.
     */
    override fun decorate(decorateableView: View) {
        decorateableView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
    }

    /**
     * The screen's width and height in pixels.
     */
    override fun getDimensions(): Pair<Int, Int> =
        context.resources.displayMetrics.let { it.widthPixels to it.heightPixels }
}
