package com.quatador.doubleplay.muxer.interfaces

/**
 * Interface to represent an object that has an id
 */
interface Identifiable {
    // id of the stream the item belongs to
     var streamId: String?

    /**
     * id is read-only, while streamId can be reassigned after creation.
     */
    val id: String

    // type of the item, e.g. "VIDEO"
    val type: String
    fun setStreamName(streamName: String?)

    val contentId: String
}
