/*
 * Placeholder list item with the fixed id and content id "__progress_bar__" and type PROGRESS_BAR;
 * streamId always reads null, and both setters ignore their input.
 */
package com.quatador.doubleplay.util

import com.quatador.doubleplay.muxer.interfaces.Identifiable

class ProgressBarStreamItem : Identifiable {

    override var streamId: String?
        get() = null
        set(value) {}

    override fun setStreamName(streamName: String?) {}

    override val contentId: String get() {
        return "__progress_bar__"
    }

    override val id: String get() {
        return "__progress_bar__"
    }

    override val type: String get() {
        return "PROGRESS_BAR"
    }
}
