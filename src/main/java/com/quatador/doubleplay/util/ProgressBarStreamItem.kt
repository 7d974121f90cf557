package com.quatador.doubleplay.util

import com.quatador.doubleplay.muxer.interfaces.Identifiable

/**
 * A placeholder item with a fixed id and type. The setters ignore their input, and the stream id
 * is always null.
 */
class ProgressBarStreamItem : Identifiable {

    override fun setStreamId(value: String) {}

    override fun setStreamName(value: String) {}

    override fun getContentId(): String? {
        return "__progress_bar__"
    }

    override fun getId(): String? {
        return "__progress_bar__"
    }

    override fun getStreamId(): String? {
        return null
    }

    override fun getType(): String {
        return "PROGRESS_BAR"
    }
}
