/*
 * Shows ComposeUserLabel entries as tappable chips in a RecyclerView and records which ones are
 * selected. Selected uuids are grouped by label name in selectionsByName. The adapter is also its
 * own OnUserLabelSelectedListener: a row's click handler flips the row's selected state and calls
 * selectLabel or deselectLabel on the adapter, which update the map. In single-selection mode, a
 * selection clears every group and rebinds all rows, so only the new label shows as selected.
 */
package com.yahoo.canvass.stream.ui.view.adapter

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.label.ComposeUserLabel
import com.yahoo.canvass.stream.ui.view.actions.OnUserLabelSelectedListener
import kotlinx.android.extensions.LayoutContainer

/**
 * Adapts [ComposeUserLabel] entities for display.
 */
internal class ComposeUserLabelAdapter(
        private val userLabels: List<ComposeUserLabel>,
        private val singleSelection: Boolean)
    : RecyclerView.Adapter<ViewHolder>(), OnUserLabelSelectedListener {

    @JvmField
    val selectionsByName = mutableMapOf<String, MutableSet<String>>()

    init {
        // Creates an empty set for each distinct name up front. This lets the !! lookup in
        // onBindViewHolder always succeed and lets the ?. calls in selectLabel find a set. No
        // other code adds names.
        userLabels.map { it.name }.distinct().forEach { selectionsByName[it] = mutableSetOf() }
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val labelHolder = holder as ComposeLabelViewHolder
        with(labelHolder) {
            // The non-null assertion holds because init made a set for every name in userLabels.
            val selectedItems = selectionsByName[userLabels[i].name]!!
            val userLabel = userLabels[i]
            val labelSelectedListener = this@ComposeUserLabelAdapter

            val composeUserLabelTextView: TextView =
                    containerView.findViewById(R.id.compose_user_label_text_view)
            val composeUserLabelImageView: ImageView =
                    containerView.findViewById(R.id.compose_user_label_image_view)

            // Prime our potentially re-used view.
            composeUserLabelTextView.visibility = View.VISIBLE
            composeUserLabelImageView.visibility = View.VISIBLE

            with(composeUserLabelTextView) {
                when {
                    // Blank text hides the text view; the visibility reset above brings it back if
                    // this view is later reused for a label that has text.
                    userLabel.displayText.isNotBlank() -> text = userLabel.displayText
                    else -> visibility = View.GONE
                }
            }
            with(composeUserLabelImageView) {
                when {
                    // A resource id of 0 means the label has no image, so the image view is
                    // hidden.
                    userLabel.displayImageId != 0 -> setImageResource(userLabel.displayImageId)
                    else -> visibility = View.GONE
                }
            }

            // Set initial selection states.
            var selected = userLabel.uuid in selectedItems
            // The local selected is captured by the click listener below, so each click toggles
            // from the state set here; every rebind installs a new listener with a fresh value.
            containerView.isSelected = selected
            composeUserLabelTextView.isSelected = selected
            composeUserLabelImageView.isSelected = selected

            // Apply text, image, background, and outline color tinting if colors are provided.
            // Change color on selection.
            with(userLabel) {
                // A colour resource id of 0 means no tint. Otherwise the resource is loaded as a
                // ColorStateList, so the text and image colours follow the selected state set
                // above.
                if (textColor != 0) {
                    val textImageColor =
                            ContextCompat.getColorStateList(containerView.context, textColor)
                    composeUserLabelTextView.setTextColor(textImageColor)
                    ImageViewCompat.setImageTintList(composeUserLabelImageView, textImageColor)
                }
                if (backgroundColor != 0) {
                    val colorStateList =
                            ContextCompat.getColorStateList(containerView.context, backgroundColor)
                    // The row background must be a GradientDrawable or this cast throws. Setting a
                    // ColorStateList colour needs API 21, so older devices keep the layout's own
                    // colour.
                    val drawable = containerView.background as GradientDrawable
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable.color = colorStateList
                    }
                }
                if (outlineColor != 0) {
                    val colorStateList =
                            ContextCompat.getColorStateList(containerView.context, outlineColor)
                    val drawable = containerView.background as GradientDrawable
                    // The outline width is read in pixels from a dimension resource; like the
                    // fill, the stroke is applied only on API 21 and later.
                    val strokeWidth =
                            containerView.context.resources.getDimensionPixelSize(
                                    R.dimen.canvass_user_label_outline_width)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable.setStroke(strokeWidth, colorStateList)
                    }
                }
            }

            // Create the click listener.
            containerView.setOnClickListener {
                // Toggle the selected state.
                selected = !selected
                containerView.isSelected = selected
                composeUserLabelTextView.isSelected = selected
                composeUserLabelImageView.isSelected = selected

                // Reports the new state back to this adapter, which adds or removes the uuid in
                // selectionsByName.
                if (selected) {
                    labelSelectedListener.selectLabel(userLabel)
                } else {
                    labelSelectedListener.deselectLabel(userLabel)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view is inflated with no parent, so layout params from the root of the layout file
        // are not applied against the RecyclerView.
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.canvass_compose_user_label_layout, null, false)
        return ComposeLabelViewHolder(view)
    }

    override fun getItemCount() = userLabels.size

    override fun selectLabel(userLabel: ComposeUserLabel) {
        // The ?. skips names that were not in the list given at construction.
        selectionsByName[userLabel.name]?.add(userLabel.uuid)

        // Example with labels A and B under different names and A selected: selecting B first adds
        // B's uuid, then clears both sets, re-adds B's uuid, and notifyDataSetChanged rebinds A as
        // unselected.
        if (singleSelection) {
            // Clear out the current selections and add only the new label.
            selectionsByName.forEach { (_, set) -> set.clear() }
            selectionsByName[userLabel.name]?.add(userLabel.uuid)

            notifyDataSetChanged()
        }
    }

    override fun deselectLabel(userLabel: ComposeUserLabel) {
        // Removing a uuid that is not in the set changes nothing, and a deselection never triggers
        // a rebind.
        selectionsByName[userLabel.name]?.remove(userLabel.uuid)
    }

    /**
     * LayoutContainer supplies containerView to the Kotlin Android extensions used in binding.
     */
    class ComposeLabelViewHolder(override val containerView: View) : ViewHolder(containerView),
            LayoutContainer
}
