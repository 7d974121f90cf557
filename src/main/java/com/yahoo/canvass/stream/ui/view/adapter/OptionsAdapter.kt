/*
 * Supplies Option items to a list widget, showing each one as a single text row with the option's
 * icon drawn after the text.
 */
package com.yahoo.canvass.stream.ui.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.yahoo.canvass.stream.ui.view.fragment.OptionsDialogFragment.Option

/**
 * Adapts option objects for display.
 */
internal class OptionsAdapter(
        private val context: Context,
        private var options: List<Option>) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return options.size
    }

    override fun getItem(position: Int): Any {
        return getOption(position)
    }

    /**
     * Ids come from the option's hashCode, so two equal options share an id.
     */
    override fun getItemId(position: Int): Long {
        return options[position].hashCode().toLong()
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses convertView when one is given. The cast assumes the root of the platform's
        // simple_list_item_1 is a TextView, so any recycled view must be one too.
        val view = (convertView ?: inflater.inflate(android.R.layout.simple_list_item_1, null)) as TextView

        val item = getOption(position)
        view.text = item.text
        // The icon goes in the right-hand compound-drawable slot at its intrinsic size.
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, item.icon, null)

        return view
    }

    fun getOption(position: Int): Option {
        return options[position]
    }
}
