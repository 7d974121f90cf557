/*
 * Adapts a mutable list of drop and placeholder items to RecyclerView, using each item's layout id
 * as its view type so one value picks both the layout to inflate and the holder class. Clicks on
 * drop rows are passed to the replaceable eventHandler. The payload bind first runs the full bind,
 * then, if DropItemDiffCallback marked the row as newly watched, animates the check mark and
 * stroke on top of the fresh state. Callers edit items directly, and the adapter sends no change
 * notifications of its own.
 */
package com.quatador.flamingo.drop.list

import android.animation.ValueAnimator
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.repositories.drop.Drop
import com.quatador.flamingo.util.glide.GlideUtils

class DropListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaceable as a whole; the click listeners read this property at click time, so a handler
     * set after the holders exist is still used.
     */
    var eventHandler = EventHandler()

    val items = ArrayList<DropListItem>()

    override fun getItemCount(): Int = items.size

    /**
     * The layout id doubles as the view type, so onCreateViewHolder can match it against the
     * layout resources directly.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.drop_list_item -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.drop_list_item, parent, false)
                val dropImageView = view.findViewById<DropView>(R.id.drop_view)
                dropImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                DropViewHolder(view).also { holder ->
                    holder.itemView.setOnClickListener(
                        DebouncedClickListener(400) {
                            // The position is read when the click happens, not when the holder is
                            // made, because holders are reused; NO_POSITION means the row is being
                            // removed or not yet laid out, and the click is then dropped.
                            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                                ?.let { dropListItem ->
                                    (getItem(dropListItem) as DropItem).let {
                                        eventHandler.onDropClick(dropListItem, it.drop)
                                    }
                                }
                        }
                    )
                }
            }
            R.layout.drop_placeholder_list_item -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.drop_placeholder_list_item, parent, false)
                PlaceholderViewHolder(view)
            }
            else -> {
                // Reached only if an item reports a layout id that neither branch handles.
                throw IllegalArgumentException("Unknown view type")
            }
        }

    }

    /**
     * Placeholder rows need no binding; only drop rows are filled in here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        if (viewType == R.layout.drop_list_item) {
            val dropItem = (getItem(position) as DropItem)
            val drop = dropItem.drop
            holder as DropViewHolder
            val resources = holder.itemView.resources

            holder.apply {
                dropView.setupDropForegroundColors(drop.watched)
                dropView.strokeWidth = resources.getDimensionPixelSize(
                    R.dimen.drop_stoke_width
                ).toFloat()

                // Sets the final watched state directly; the payload path later animates from this
                // state.
                watchedCheckMark.visibility = if (drop.watched) View.VISIBLE else View.GONE

                dropTitle.text = Html.fromHtml(drop.title)
                dropTitle.setTextColor(
                    resources.getColor(
                        if (drop.watched) {
                            R.color.drop_title_watched
                        } else {
                            R.color.drop_title
                        }
                    )
                )

                val dropSize = resources.getDimensionPixelSize(R.dimen.drop_on_home_circle_width)
                val dropSizeHeight =
                    resources.getDimensionPixelSize(R.dimen.drop_on_home_circle_height)

                // The cover URL is requested at the exact on-screen circle size, and a grey
                // placeholder shows until the image loads.
                GlideUtils.with(holder.dropView.context)
                        .loadUrl(drop.coverImage?.getUrlForSize(dropSize, dropSizeHeight))
                    .placeholderRes(R.color.grey_300)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(holder.dropView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The base implementation calls the full bind, so the row is brought fully up to date
        // before any animation starts.
        super.onBindViewHolder(holder, position, payloads)

        fun animateToWatched(viewHolder: DropViewHolder) {
            viewHolder.watchedCheckMark.apply {
                // The check mark is reset to hidden, shrunk and slightly rotated, then grows back
                // with an overshoot over 750 ms, so it pops in instead of just appearing.
                scaleX = 0f
                scaleY = 0f
                alpha = 0f
                rotation = 10f
                animate().rotation(0f).alpha(1f).scaleX(1f).scaleY(1f).setDuration(750L).also {
                    it.interpolator = overshootInterpolator
                }.start()
            }

            val resources = viewHolder.itemView.resources

            // Both ends of the range come from drop_stoke_width; the listener writes each frame's
            // value to the drop view for 500 ms.
            ValueAnimator.ofFloat(
                resources.getDimensionPixelSize(R.dimen.drop_stoke_width).toFloat(),
                resources.getDimensionPixelSize(R.dimen.drop_stoke_width).toFloat()
            ).let { valueAnimator ->
                valueAnimator.addUpdateListener(StrokeWidthAnimatorListener(viewHolder))
                valueAnimator.duration = 500
                valueAnimator.start()
            }
        }

        val viewType = holder.itemViewType
        if (viewType == R.layout.drop_list_item) {
            // Several payloads can be merged into one bind, so the list is searched for the key
            // instead of checking only its first element.
            if (payloads.contains(DropItemDiffCallback.getPayloadKey())) {
                animateToWatched(holder as DropViewHolder)
            }
        }
    }

    fun getItem(position: Int): DropListItem = items[position]

    /**
     * Each callback does nothing by default, so the adapter can call them before a caller has set
     * any handlers.
     */
    data class EventHandler(
        val onDropClick: (Int, Drop) -> Unit = { _, _ -> },
        val onScrollFinished: (String, Int) -> Unit = { _, _ -> },
    )

    private class StrokeWidthAnimatorListener(private val viewHolder: DropViewHolder) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            // The animator was made with ofFloat, so each animated value is a Float.
            viewHolder.dropView.strokeWidth = valueAnimator.animatedValue as Float
        }
    }

    companion object {
        /**
         * A single instance is shared by every check mark animation; a tension of 7.5 gives a
         * strong overshoot past full size.
         */
        private val overshootInterpolator = OvershootInterpolator(7.5f)
    }
}
