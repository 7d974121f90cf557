package com.quatador.doubleplay.muxer.interfaces

/**
 * Configuration used to create a data fetcher.
 *
 * @property streamEndPoint provides end points for the data fetcher to use
 * @property streamConfig final constructed StreamConfig that data fetcher needs to know about
 * @property paginationModel int that indicates the type of pagination the data fetcher should use
 * @property streamName name of the stream
 * @property ncpStreamInStreamConfig stream-in-stream configuration
 */
data class DataFetcherConfiguration private constructor(
    val streamEndPoint: StreamEndPoint?,
    val streamConfig: StreamConfig,
    val paginationModel: Int,
    val streamName: String?,
    private val ncpStreamInStreamConfig: List<Any>? = null) {

    /**
     * Public entry point, since the full constructor is private: streamName defaults to an empty
     * string, and the stream-in-stream list stays null.
     */
    constructor(endPoint: StreamEndPoint?, config: StreamConfig, paginationModel: Int, customName: String? = "") :
        this(endPoint, config, paginationModel, customName, null)
}
