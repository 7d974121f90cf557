/*
 * Shows a row of tag buttons whose first entry is an add-new-tag button. The list is seeded with
 * the localized add-new label, and the view type depends only on position, so index 0 always gets
 * the add-button layout and later entries are tags appended by addTags. Clicks go to the shared
 * HashtagListener through each holder.
 */
package com.yahoo.canvass.stream.ui.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R2
import com.yahoo.canvass.stream.ui.view.actions.HashtagListener
import com.yahoo.canvass.stream.ui.view.holder.ClickableViewHolder
import com.yahoo.canvass.stream.ui.view.holder.ClickableViewHolder.HashtagClickListener
import com.yahoo.canvass.stream.ui.view.holder.ClickableViewHolder.TagClickListener

/**
 * Adapter class rendering tags, with the add-new-tag button first.
 */
class TagAdapter(private val context: Context, private val listener: HashtagListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The values only need to differ, since they are compared in onCreateViewHolder.
         */
        private const val VIEW_TYPE_ADD_TAG = 8001
        private const val VIEW_TYPE_TAG_ITEM = 8002
    }

    /**
     * Exposed as a plain Java field; index 0 holds the add-new label.
     */
    @JvmField
    val tags = mutableListOf<String>()

    init {
        tags.add(context.resources.getString(R2.string.canvass_add_new_tag))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == VIEW_TYPE_ADD_TAG) {
            LayoutInflater.from(context).inflate(R2.layout.canvass_tag_add_new, parent, false)
        } else {
            LayoutInflater.from(context).inflate(R2.layout.canvass_tag_button, parent, false)
        }
        return ClickableViewHolder(view, listener)
    }

    override fun getItemCount() = tags.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val clickableViewHolder = holder as ClickableViewHolder
        val tag = tags[position]
        // Both lookups are null-safe, so the same code serves either layout: a tag row gets its
        // text and a TagClickListener carrying that tag, and the add row gets its label and a
        // HashtagClickListener.
        clickableViewHolder.containerView.findViewById<AppCompatButton>(R2.id.canvass_tag)?.text = tag
        clickableViewHolder.containerView.findViewById<AppCompatButton>(R2.id.canvass_tag)?.setOnClickListener(TagClickListener(clickableViewHolder, tag))
        clickableViewHolder.containerView.findViewById<AppCompatButton>(R2.id.canvass_tag_add_new)?.text = tag
        clickableViewHolder.containerView.findViewById<AppCompatButton>(R2.id.canvass_tag_add_new)?.setOnClickListener(HashtagClickListener(clickableViewHolder))
    }

    override fun getItemViewType(position: Int) = if (position == 0) VIEW_TYPE_ADD_TAG else VIEW_TYPE_TAG_ITEM

    /**
     * Add tags to the list
     */
    fun addTags(tagList: List<String>) {
        // Appends after the existing entries; with ["a", "b"] the count becomes 3 and positions 1
        // and 2 render as tags.
        tags.addAll(tagList)
    }
}
