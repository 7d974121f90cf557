package com.yahoo.canvass.stream.ui.view.fragment

import android.view.View

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class ActionClickListener(val streamFragment: StreamFragment) : View.OnClickListener {

    /**
     * Any click sends the current compose content.
     */
    override fun onClick(v: View?) {
        streamFragment.sendCompose()
    }

}
