/*
 * Consumes every touch on its view. A touch above suggested_tags_view drops focus from
 * message_box, hides the keyboard and hides the trending tags container.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.widget.PasteActionEditText

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class SuggestedTagsTouchListener(val streamFragment: StreamFragment) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Without the tags view the touch is still consumed.
        if (streamFragment.view?.findViewById<TextView>(R.id.suggested_tags_view) == null) {
            return true
        }
        // event.y is in the touched view's coordinates, and the tag view's y is its offset in its
        // parent; a y of 0 or less is ignored, and !! throws on a null event.
        if (event!!.y < (streamFragment.view?.findViewById<TextView>(R.id.suggested_tags_view)?.y
                    ?: 0F) && event.y > 0) {
            streamFragment.view?.findViewById<PasteActionEditText>(R.id.message_box)?.clearFocus()
            streamFragment.hideKeyboard(v)
            streamFragment.view?.findViewById<View>(R.id.trending_tags_stream_container)?.visibility = View.GONE
        }
        return true
    }

}
