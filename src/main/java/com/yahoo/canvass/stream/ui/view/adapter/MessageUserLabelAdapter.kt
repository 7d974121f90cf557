/*
 * Shows a read-only list of MessageUserLabel entries, each row with optional text, an optional
 * image and optional colour tinting. The smartTop flag, fixed at construction, picks one of two
 * row layouts for every row. Both layouts must contain the text and image views the holder looks
 * up by id.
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
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.label.MessageUserLabel

internal class MessageUserLabelAdapter(
        private val labels: List<MessageUserLabel>,
        private val smartTop: Boolean) : Adapter<ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val labelHolder: MessageLabelViewHolder = holder as MessageLabelViewHolder
        val messageUserLabel = labels[i]

        with(labelHolder) {
            // Prime our potentially re-used views.
            textView.visibility = View.VISIBLE
            imageView.visibility = View.VISIBLE

            with(textView) {
                // Blank text hides the text view; visibility was reset just above, so a reused
                // view does not stay hidden.
                when {
                    messageUserLabel.displayText.isNotBlank() ->
                        text = messageUserLabel.displayText
                    else -> visibility = View.GONE
                }
            }
            with(imageView) {
                when {
                    messageUserLabel.displayImageId != 0 ->
                        setImageResource(messageUserLabel.displayImageId)
                    else -> visibility = View.GONE
                }
            }

            // Apply text, image and background color tinting if colors are provided.
            with(messageUserLabel) {
                // Here textColor is used directly as a colour value for both the text and the
                // image filter, unlike backgroundColor below; 0 leaves the layout's colours.
                if (textColor != 0) {
                    textView.setTextColor(textColor)
                    imageView.setColorFilter(textColor)
                }
                if (backgroundColor != 0) {
                    // backgroundColor is a colour resource id resolved to a ColorStateList. The
                    // row background must be a GradientDrawable, and the colour is applied only on
                    // API 21 and later.
                    val colorStateList =
                            ContextCompat.getColorStateList(view.context, backgroundColor)
                    val drawable = view.background as GradientDrawable
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable.color = colorStateList
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutId: Int
        // viewType is ignored, so smartTop = true inflates the smart-top layout for every row.
        if (smartTop) {
            layoutId = R.layout.canvass_smart_top_user_label_layout
        } else {
            layoutId = R.layout.canvass_message_user_label_layout
        }
        // Inflated without a parent, so root layout params in the layout file are not applied.
        val view = LayoutInflater.from(parent.context).inflate(layoutId, null, false)
        return MessageLabelViewHolder(view)
    }

    override fun getItemCount() = labels.size

    /**
     * Looks up the two child views once per holder, so each bind reuses them.
     */
    class MessageLabelViewHolder(val view: View) : ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.message_user_label_text_view)
        val imageView: ImageView = view.findViewById(R.id.message_user_label_image_view)
    }
}
