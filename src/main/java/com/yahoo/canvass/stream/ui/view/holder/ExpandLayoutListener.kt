/*
 * One-shot global-layout listener that, after comment_text is laid out, shows the expand control
 * and attaches holder.expandClickListener when the text exceeds 4 lines, or hides it otherwise.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.yahoo.canvass.R

internal class ExpandLayoutListener(val holder: MessageViewHolder) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (holder.containerView.findViewById<TextView>(R.id.comment_text).lineCount > 4) {
            if (holder.containerView.findViewById<TextView>(R.id.expand) != null) {
                holder.containerView.findViewById<TextView>(R.id.expand).visibility = View.VISIBLE
            }
            holder.containerView.findViewById<TextView>(R.id.expand)?.setOnClickListener(holder.expandClickListener)
        } else if (holder.containerView.findViewById<TextView>(R.id.expand) != null) {
            holder.containerView.findViewById<TextView>(R.id.expand)!!.visibility = View.GONE
        }
        // Unregistering after the first callback stops this check from repeating on every later
        // layout pass.
        holder.containerView.findViewById<TextView>(R.id.comment_text)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
}
