/*
 * Draws a three-part sentiment bar whose positive, neutral and negative segments take widths
 * proportional to the percentages computed from the stream's sentiment list. OrientationListener
 * calls bindSentiments again in landscape.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.utils.SentimentUtils
import kotlinx.android.extensions.LayoutContainer

internal class SentimentViewHolder(val context: Context,
                                   override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    /**
     * Bar height in pixels, read once from the dimension resource and applied each time the bar is
     * shown.
     */
    private val sentimentsHeight: Int = Math.round(context.resources.getDimension(R.dimen.canvass_sentiments_height).toFloat())
    var view: View? = null

    /**
     * Shows the bar only with a non-empty sentiment list, at least 10 messages and a non-null
     * percentage map; otherwise the bar is hidden.
     */
    fun bindSentiments(data: ViewHolderBindData) {

        val canvassSentimentsList = data.canvassSentimentsList
        val relativeLayout = containerView.findViewById<RelativeLayout>(R.id.canvass_sentiments)
        // Width is the layout's current size, so before the layout is measured it is 0 and every
        // segment gets 0 width.
        val width = relativeLayout.width
        if (canvassSentimentsList != null && !canvassSentimentsList.isEmpty() && data.messageCount >= 10) {
            val map = SentimentUtils.calculatePercentages(canvassSentimentsList)
            if (map != null) {
                val positive = containerView.findViewById<View>(R.id.positive)
                val layoutParamsPositive = positive.layoutParams
                val neutral = containerView.findViewById<View>(R.id.neutral)
                val layoutParamsNeutral = neutral.layoutParams
                val negative = containerView.findViewById<View>(R.id.negative)
                val layoutParamsNegative = negative.layoutParams
                // Multiplying before dividing keeps integer precision: with a 600 px bar and 37
                // percent, 37 × 600 / 100 = 222 px. A missing key counts as 0 percent.
                layoutParamsPositive.width = (map["POSITIVE"] ?: 0) * width / 100
                layoutParamsNeutral.width = (map["NEUTRAL"] ?: 0) * width / 100
                layoutParamsNegative.width = (map["NEGATIVE"] ?: 0) * width / 100
                positive.layoutParams = layoutParamsPositive
                negative.layoutParams = layoutParamsNegative
                neutral.layoutParams = layoutParamsNeutral
                relativeLayout.visibility = View.VISIBLE
                relativeLayout.layoutParams.height = sentimentsHeight
            } else {
                relativeLayout.visibility = View.GONE
            }
        } else {
            relativeLayout.visibility = View.GONE
        }
    }

}
