/*
 * Click handler, built on DebouncedClickListener, that passes its captured message to
 * actions.onMessageClicked whenever onDebouncedClick runs.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.view.View
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.actions.DebouncedClickListener
import com.yahoo.canvass.stream.ui.view.actions.MessageActions

class ActionClickListener(
    val actions: MessageActions,
    val message: Message,
    val position: Int
) : DebouncedClickListener() {
    override fun onDebouncedClick(v: View) {
        actions.onMessageClicked(message)
    }
}
