/*
 * Looks up a row's progress bar and text views once, when the holder is created. It also gives
 * access to the progress and background layers of the bar's drawable. That drawable must be a
 * LayerDrawable with layers using the platform ids progress and background.
 */
package com.quatador.flamingo.interactivity.question

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.interactivity.R

internal class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val progressBar: ProgressBar = itemView.findViewById(R.id.question_progress)
    val titleView: TextView = itemView.findViewById(R.id.question_option_title)
    val resultsView: TextView = itemView.findViewById(R.id.question_results_text)

    fun progressLayer(): Drawable = progressBar.progressDrawable.findLayer(android.R.id.progress)
    fun backgroundLayer(): Drawable = progressBar.progressDrawable.findLayer(android.R.id.background)

    /**
     * The cast throws if the bar's drawable is not a LayerDrawable.
     */
    private fun Drawable.findLayer(id: Int) = (this as LayerDrawable).findDrawableByLayerId(id)

}
