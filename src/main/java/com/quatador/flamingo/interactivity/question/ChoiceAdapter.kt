/*
 * Shows a list of choices as rows with a title, a results text and a progress bar whose fill and
 * border are tinted per choice. Callers fill `choices` and set `onChoiceClick`. Each inflated row
 * gets one click listener that looks up its choice when it is clicked. A full bind applies every
 * value at once. A payload bind first cancels any running animation for that holder. If the diff
 * marker is present, it then animates the bar from 0 to the target. Running animators are kept per
 * holder so that a rebind or a recycle can stop them.
 */
package com.quatador.flamingo.interactivity.question

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.interactivity.R

internal class ChoiceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Indices match adapter positions, so callers must keep this list and their notify calls in
     * step.
     */
    val choices = arrayListOf<Choice>()
    /**
     * Defaults to a no-op, so clicks before a callback is set are ignored.
     */
    var onChoiceClick: (Int, Choice) -> Unit = { _, _ -> }
    /**
     * Keyed by holder so a later bind or a recycle can cancel an animation still writing to that
     * holder's bar.
     */
    private val progressAnimators = HashMap<RecyclerView.ViewHolder, ValueAnimator>()

    public inner class ChoiceClickListener(
        private val holder: ChoiceViewHolder
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val pos = holder.adapterPosition
            // The position is NO_POSITION while the row is being removed or laid out, so such
            // clicks are dropped.
            if (pos == RecyclerView.NO_POSITION) return
            val choice = choices[pos]
            if (choice.isClickEnabled) {
                onChoiceClick(pos, choice)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.question_choice_view, parent, false)

        val holder = ChoiceViewHolder(view)
        // One listener per holder reads the position at click time, so it stays correct after the
        // holder is rebound to another item.
        holder.itemView.setOnClickListener(ChoiceClickListener(holder))
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only ChoiceViewHolder instances are created in onCreateViewHolder, so this cast holds.
        val choiceHolder = holder as ChoiceViewHolder
        val choice = choices[position]

        choiceHolder.titleView.text = choice.titleText
        choiceHolder.titleView.setTextColor(choice.titleTextColor)

        choiceHolder.resultsView.setTextColor(choice.resultsTextColor)
        choiceHolder.resultsView.text = choice.resultsText

        choiceHolder.progressBar.progress = choice.progressPercent
        // SRC_IN keeps the layer's shape but paints it in progressColor.
        choiceHolder.progressLayer().setColorFilter(choice.progressColor, PorterDuff.Mode.SRC_IN)
        (choiceHolder.backgroundLayer() as GradientDrawable).setStroke(choice.strokeWidth, choice.strokeColor)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>
    ) {
        val choiceHolder = holder as ChoiceViewHolder
        // Cancelling before binding stops an older animation from overwriting the new values.
        progressAnimators.remove(choiceHolder)?.cancel()
        // The base implementation falls back to the full bind, so every value is set before any
        // animation starts.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.contains(ChoiceDiffCallback.payloadMarker)) {
            val choice = choices[choiceHolder.adapterPosition]
            // For example, a progressPercent of 60 makes the bar count 0, …, 60 over 400 ms and
            // slow down near the end.
            val animator = ValueAnimator.ofInt(0, choice.progressPercent).also {
                it.interpolator = interpolator
                it.duration = 400L
                it.addUpdateListener(ProgressUpdateListener(choiceHolder.progressBar))
            }
            progressAnimators[choiceHolder] = animator
            animator.start()
        }
    }

    override fun getItemCount() = choices.size

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Stops a finished row's animation from driving a bar that will be reused for another
        // item.
        progressAnimators.remove(holder)?.cancel()
    }

    internal class ProgressUpdateListener(
        private val bar: ProgressBar
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            // The value is an Int because the animator was built with ofInt.
            val value = animator.animatedValue as Int
            bar.progress = value
        }
    }

    companion object {
        /**
         * One instance is shared by every progress animator.
         */
        val interpolator: TimeInterpolator = DecelerateInterpolator()
    }
}
