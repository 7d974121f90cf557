package com.quatador.doubleplay.muxer.interfaces

import com.quatador.doubleplay.muxer.SourceHandler

/**
 * Interface to use the stream infra
 */
interface StreamController {
    /**
     * Sets a new request
     */
    fun setRequest(request: SourceHandler)

    /**
     * @return true if the stream is open
     */
    suspend fun checkAvailability(): Boolean

    /**
     * Resets the stream
     */
    fun reset()

    /**
     * Triggers a refresh of the stream contents
     */
    suspend fun refresh()

    /**
     * @return true is stream is loading
     */
    val isLoading: Boolean

    /**
     * @return position of the last item triggered for loading
     */
    val position: Int

    /**
     * @return true if stream is enabled
     */
    val isEnabled: Boolean

    /**
     * Releases the stream
     */
    fun release()

    /**
     * @return last refreshed items
     */
    val items: List<Identifiable>?

    /**
     * @return config of the stream
     */
    val config: StreamConfig

    /**
     * Start loading the items into the stream
     */
    fun start()
    /**
     * @return true if stream is active
     */
    val isActive: Boolean
}
