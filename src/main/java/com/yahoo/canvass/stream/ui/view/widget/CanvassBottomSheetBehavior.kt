package com.yahoo.canvass.stream.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The bottom sheet that holds the comments stream, with a callback that needs no slide offset.
 */
class CanvassBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(context, attrs) {

    abstract class BottomSheetCallback {
        abstract fun onStateChanged(bottomSheet: View, newState: Int)
        abstract fun onSlide(bottomSheet: View)
    }

    fun setBottomSheetCallback(callback: BottomSheetCallback) {
        super.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) = callback.onStateChanged(bottomSheet, newState)
            override fun onSlide(bottomSheet: View, slideOffset: Float) = callback.onSlide(bottomSheet)
        })
    }

    companion object {
        /**
         * The behaviour of a view laid out in a CoordinatorLayout with this class as its
         * layout_behavior.
         */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): CanvassBottomSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                    ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? CanvassBottomSheetBehavior<V>
                    ?: throw IllegalArgumentException("The view is not associated with CanvassBottomSheetBehavior")
        }
    }
}
