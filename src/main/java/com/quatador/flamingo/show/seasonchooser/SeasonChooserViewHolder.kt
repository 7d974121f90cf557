/*
 * Looks up a row's radio button once, when the holder is created, so later uses skip searching the
 * view again.
 */
package com.quatador.flamingo.show.seasonchooser

import android.view.View
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.quatador.flamingo.show.R

internal class SeasonChooserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val radioButton: RadioButton = itemView.findViewById(R.id.season_chooser_item_radio_button)

    companion object
}
