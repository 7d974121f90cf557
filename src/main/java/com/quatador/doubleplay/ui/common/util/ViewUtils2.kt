/*
 * Helpers that show or hide views, plus a screen aspect-ratio fallback, all callable statically
 * from Java. Visibility is only switched between VISIBLE and GONE, never INVISIBLE.
 */
package com.quatador.doubleplay.ui.common.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

object ViewUtils2 {
    @JvmStatic
    fun setTextOrHide(tv: TextView, text: String) {
        when {
            // An empty string hides the view and leaves its previous text in place.
            !TextUtils.isEmpty(text) -> {
                tv.text = text
                tv.visibility = View.VISIBLE
            }

            else -> tv.visibility = View.GONE
        }
    }

    @JvmStatic
    fun isVisible(view: View?): Boolean {
        return view != null && view.visibility == View.VISIBLE
    }

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        // A null view is ignored. Visibility is written only when it changes, so a view that is
        // INVISIBLE and asked to hide becomes GONE.
        view ?: return
        val visibility = view.visibility
        if (visible && visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
        } else if (!visible && visibility != View.GONE) {
            view.visibility = View.GONE
        }
    }

    /*
     * returns the given aspect ratio, or the height/width ratio of the current screen when it is 0
     */
    @JvmStatic
    fun getScreenAspectRatio(context: Context, aspectRatio: Float): Float {
        if (aspectRatio != 0f) {
            return aspectRatio
        }
        val displayMetrics = context.resources.displayMetrics
        // Width is converted to float to avoid integer division; for example, a 1080x1920 display
        // gives 1920 / 1080 ≈ 1.78.
        return displayMetrics.heightPixels / displayMetrics.widthPixels.toFloat()
    }
}
