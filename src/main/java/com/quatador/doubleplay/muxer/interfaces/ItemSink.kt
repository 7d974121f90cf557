package com.quatador.doubleplay.muxer.interfaces

/**
 * Receives the items passed to it
 */
interface ItemSink {
    /**
     * Items arrive as a whole list per call; an empty list fits the signature.
     */
    fun addItems(items: List<Labeled>)
    fun clear()
}
