/*
 * Reacts to focus on the compose input. On gain it logs an input-tap event and shows the keyboard
 * after keyboardDelayMillis. When an emoji adapter exists, it also fades in the trending tags
 * container, logs a side-conversation display event, and shows or hides empty_tags_view. On loss
 * it hides the container.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.view.View
import android.widget.TextView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.KeyboardUtils
import com.yahoo.canvass.stream.utils.LinkUtils

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class TagsFocusListener(val streamFragment: StreamFragment) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            val params = Analytics.buildSectionParams(1, null, "cmmt_post", "input")
            // Puts the mentionUserIds collection itself into the params.
            params["suggested_tags"] = streamFragment.mentionUserIds
            Analytics.trackEvent("canvass_compose_input_tap", true, com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger.TAP, params)
            KeyboardUtils.showKeyboardDelayed(view, streamFragment.keyboardDelayMillis)
            val emojiAdapter = streamFragment.emojiAdapter
            // With no emojiAdapter, focus gain stops after the keyboard, and the container stays
            // as it was.
            emojiAdapter?.let {
                LinkUtils.fadeIn(streamFragment.view?.findViewById<View>(R.id.trending_tags_stream_container))
                // The mention count goes in as a string here and again as an int under tag_cnt.
                val parameters = Analytics.buildSideConvoParams(streamFragment.suggestedUserIds, streamFragment.mentionUserIds.size.toString())
                parameters.put("tag_cnt", streamFragment.mentionUserIds.size)
                Analytics.trackEvent("canvass_side_convo_display", true, com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger.SCREEN_VIEW, parameters)
                // Exactly one item shows the empty-tags message; any other count, 0 included,
                // hides it if it exists.
                if (it.itemCount == 1) {
                    LinkUtils.fadeIn(streamFragment.view?.findViewById<TextView>(R.id.empty_tags_view))
                } else if (streamFragment.view?.findViewById<TextView>(R.id.empty_tags_view) != null) {
                    streamFragment.view?.findViewById<TextView>(R.id.empty_tags_view)?.visibility = View.GONE
                }
            }
        } else {
            streamFragment.view?.findViewById<View>(R.id.trending_tags_stream_container)?.visibility = View.GONE
        }
    }
}
