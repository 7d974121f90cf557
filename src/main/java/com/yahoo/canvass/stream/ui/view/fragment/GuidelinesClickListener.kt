/*
 * On a debounced tap, logs a guideline-tap analytics event and then opens GuidelinesActivity.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.yahoo.canvass.stream.ui.view.actions.DebouncedClickListener
import com.yahoo.canvass.stream.ui.view.activity.GuidelinesActivity
import com.yahoo.canvass.stream.utils.Analytics

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class GuidelinesClickListener(val streamFragment: StreamFragment) : DebouncedClickListener() {

    override fun onDebouncedClick(v: View) {
        val params = Analytics.buildSectionParams(0, streamFragment.lastMessageId, "cmmt_guideline", "guideline show")
        // reply_lv is 1 when streamId is non-empty and 0 when it is null or empty.
        params["reply_lv"] = if (!TextUtils.isEmpty(streamFragment.streamId)) 1 else 0
        Analytics.trackEvent("canvass_compose_guideline_tap", true, com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger.TAP, params)

        // The intent uses the fragment's context, which is null once the fragment is detached.
        streamFragment.startActivity(Intent(streamFragment.context, GuidelinesActivity::class.java))
    }
}
