/*
 * Tells DiffUtil how two choice lists differ. Rows match by id and count as unchanged only when
 * every field is equal. A changed row carries a marker payload only when its results text goes
 * from empty to non-empty. The adapter checks for that marker to decide whether to animate.
 */
package com.quatador.flamingo.interactivity.question

import androidx.recyclerview.widget.DiffUtil

internal class ChoiceDiffCallback(
    private val oldList: List<Choice>,
    private val newList: List<Choice>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldOption = oldList[oldItemPosition]
        val newOption = newList[newItemPosition]

        // Matching ids make DiffUtil treat the row as updated or moved rather than removed and
        // inserted.
        return oldOption.id == newOption.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldOption = oldList[oldItemPosition]
        val newOption = newList[newItemPosition]

        return oldOption == newOption
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldOption = oldList[oldItemPosition]
        val newOption = newList[newItemPosition]

        // For example, "" → "42%" yields the marker, but "40%" → "42%" returns the default null,
        // so that row rebinds without animation.
        return if (oldOption.resultsText.isEmpty() && newOption.resultsText.isNotEmpty()) {
            payloadMarker
        } else {
            super.getChangePayload(oldItemPosition, newItemPosition)
        }
    }

    companion object {
        /**
         * A plain Object compares by identity, so only this exact instance matches the adapter's
         * contains check.
         */
        val payloadMarker = Object()
    }

}
