package com.yahoo.canvass.stream.ui.view.adapter

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R2
import com.yahoo.canvass.stream.ui.view.holder.MessageViewHolder
import com.yahoo.canvass.stream.ui.view.holder.UnpostedCommentHolder

/**
 * {@link ItemAnimator} that animates the addition about {@link MessageViewHolder} with a transition on its background.
 */
internal class NewMessageItemAnimator : DefaultItemAnimator() {

    /**
     * The default add animation always runs first. The background highlight is layered on only for
     * a holder that is a MessageViewHolder, is not an UnpostedCommentHolder and reports true from
     * registerOwnMessage.
     */
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        super.animateAdd(holder)
        if (holder !is MessageViewHolder || holder is UnpostedCommentHolder) {
            return true
        }
        if (!holder.registerOwnMessage()) {
            return true
        }
        val itemView = holder.itemView
        val background = itemView.background as? ColorDrawable
        // Only plain color backgrounds get the transition.
        background ?: return true
        // Layer 0 is the highlight colour and layer 1 the original background. The transition
        // fades from the highlight back to the original.
        val transition = TransitionDrawable(arrayOf<Drawable>(ColorDrawable(ContextCompat.getColor(itemView.context,
                R2.color.canvass_new_message_added)),
                background))
        itemView.background = transition
        transition.startTransition(itemView.context.resources.getInteger(
                R2.integer.canvass_new_message_addition_time))
        return true
    }

    /**
     * Updates rebind the existing holder instead of creating a second one to cross-fade.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
        // Always reuse the same holder when an item is updated.
        return true
    }
}
