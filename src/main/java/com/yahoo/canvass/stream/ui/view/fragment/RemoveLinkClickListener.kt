package com.yahoo.canvass.stream.ui.view.fragment

import android.view.View
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.enums.ComposeState
import com.yahoo.canvass.stream.ui.view.widget.PasteActionEditText
import com.yahoo.canvass.stream.utils.Analytics

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class RemoveLinkClickListener(val streamFragment: StreamFragment) : View.OnClickListener {

    /**
     * Removing the link drops its preview and stops the link lookups. The send button is refreshed
     * only when the message box is empty.
     */
    override fun onClick(v: View?) {
        val params = Analytics.buildSectionParams(1, null, "cmmt_link", "remove link")
        Analytics.trackEvent("canvass_compose_smartlink_removed", true, com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger.TAP, params)
        streamFragment.clearSmartLink()
        streamFragment.cancelSmartLinks()
        val text = streamFragment.view?.findViewById<PasteActionEditText>(R.id.message_box)?.text
        // Requires the fragment view and message_box. If either is absent, the !! throws.
        if (text!!.isEmpty()) {
            streamFragment.refreshSendButton()
        }
        // Set last so the calls above still see the link mode.
        streamFragment.viewMode = ComposeState.DEFAULT


    }
}
