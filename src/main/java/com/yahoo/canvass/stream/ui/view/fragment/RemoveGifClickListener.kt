package com.yahoo.canvass.stream.ui.view.fragment

import android.view.View
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.enums.ComposeState
import com.yahoo.canvass.stream.ui.view.widget.PasteActionEditText
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.ImageUtils2

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class RemoveGifClickListener(val streamFragment: StreamFragment) : View.OnClickListener {

    /**
     * The removal event is tracked only in GIF mode. The GIF is dropped in every mode.
     */
    override fun onClick(v: View?) {
        if (streamFragment.viewMode == ComposeState.GIF) {
            val params = Analytics.buildSectionParams(1, null, "cmmt_gif", "remove selected")
            params["gif_url"] = ImageUtils2.getGifUrl(streamFragment.selectedGif)

            Analytics.trackEvent("canvass_compose_gif_removed", true, com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger.TAP, params)

        }
        streamFragment.clearSelectedGif()
        val text = streamFragment.view?.findViewById<PasteActionEditText>(R.id.message_box)?.text
        // Requires the fragment view and message_box. The send button is refreshed only when the
        // box is empty.
        if (text!!.isEmpty()) {
            streamFragment.refreshSendButton()
        }
        // The mode is reset after the GIF-mode check above.
        streamFragment.viewMode = ComposeState.DEFAULT
    }
 }
