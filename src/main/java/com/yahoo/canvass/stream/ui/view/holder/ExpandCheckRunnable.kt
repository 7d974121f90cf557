/*
 * Runnable that sets the expand control's visibility from the line count of comment_text: more
 * than 4 lines shows it and attaches holder.expandClickListener, and anything else hides it.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.view.View
import android.widget.TextView
import com.yahoo.canvass.R

internal class ExpandCheckRunnable(val holder: MessageViewHolder, val text: String) : Runnable {
    override fun run() {
        // A lineCount of 0 with non-empty text means the TextView has no layout yet, so the
        // decision goes to MessageViewHolder.updateExpandVisibility instead of hiding expand.
        if (holder.containerView.findViewById<TextView>(R.id.comment_text) != null && holder.containerView.findViewById<TextView>(R.id.comment_text)!!.lineCount == 0 && text.length > 0) {
            MessageViewHolder.updateExpandVisibility(holder, text)
        } else if ((holder.containerView.findViewById<TextView>(R.id.comment_text)?.lineCount ?: 0) > 4) {
            holder.containerView.findViewById<TextView>(R.id.expand)?.visibility = View.VISIBLE
            holder.containerView.findViewById<TextView>(R.id.expand)?.setOnClickListener(holder.expandClickListener)
        } else {
            holder.containerView.findViewById<TextView>(R.id.expand)?.visibility = View.GONE
        }
    }
}
