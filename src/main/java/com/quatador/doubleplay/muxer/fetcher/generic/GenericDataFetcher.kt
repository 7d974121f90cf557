/*
 * Runs one stream whose endpoint comes from its configuration. refresh clears the items and starts
 * an HTTP fetch with this object as its response handler. handle stores the result and reports the
 * status to the SourceHandler given by setRequest. Items come from a FetcherBatch in the parsed
 * data; once a successful response is complete or carries no batch, isEnabled turns false until
 * reset.
 */
package com.quatador.doubleplay.muxer.fetcher.generic

import com.quatador.doubleplay.muxer.SourceHandler
import com.quatador.doubleplay.muxer.interfaces.DataFetcherConfiguration
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.muxer.interfaces.ResponseStatus
import com.quatador.doubleplay.muxer.interfaces.StreamConfig
import com.quatador.doubleplay.muxer.interfaces.StreamController
import okhttp3.Headers
import okhttp3.MediaType

/**
 * Fetches a stream whose url, path, headers and query come from the filter, and whose response is
 * parsed into the class the host's helper names. A parsed response that is a FetcherBatch gives
 * the items; a complete batch, or a response that is none, ends the stream.
 */
class GenericDataFetcher(private val dataFetcherConfiguration: DataFetcherConfiguration,
                         private val customObjectsProvider: GenericHelper?)
    : StreamController, ResponseHandler<FetchResult<Any>> {

    private var handler: SourceHandler? = null
    private var streamItems: List<Identifiable> = emptyList()
    /**
     * Set only by a successful handle; reset clears it.
     */
    private var complete = false

    override fun setRequest(request: SourceHandler) {
        handler = request
    }

    override suspend fun checkAvailability(): Boolean = false

    override fun reset() {
        complete = false
        streamItems = emptyList()
    }

    override suspend fun refresh() {
        // Marks the handler enabled while a fetch is in flight; handle turns it off again.
        handler?.isEnabled = true
        streamItems = emptyList()
        val endPoint = dataFetcherConfiguration.streamEndPoint
        // Missing endpoint parts become empty strings or null maps; the header and query maps are
        // copied before they are passed on.
        HttpFetcher(GenericHelper.createHttpClient(), GenericHelper.createGson()).fetch(
                endPoint?.baseUrl ?: "", endPoint?.path ?: "", endPoint?.headerMap?.let { HashMap(it) },
                endPoint?.queryMap?.let { HashMap(it) }, this, customObjectsProvider?.getResponseClass<Any>())
    }

    override suspend fun handle(value: FetchResult<Any>?, successful: Boolean, statusCode: Int,
                                message: String?, errorBody: String?, mediaType: MediaType?,
                                headers: Headers?): Any? {
        handler?.isEnabled = false
        val batch = value?.data as? FetcherBatch<*>
        // A failed response keeps the empty item list that refresh set and leaves complete as it
        // was.
        if (successful) {
            streamItems = batch?.fetchers ?: emptyList()
            // For example, a batch with isComplete false keeps the stream enabled; data that is no
            // FetcherBatch gives no items and ends the stream.
            complete = batch == null || batch.isComplete
        }
        handler?.onStateChanged(ResponseStatus(successful, statusCode, message))
        return null
    }

    override val isLoading: Boolean
        get() = false

    override val position: Int
        get() = dataFetcherConfiguration.hashCode()

    override val isEnabled: Boolean
        get() = !complete

    override fun release() {
        streamItems = emptyList()
    }

    override val items: List<Identifiable>
        get() = streamItems

    override val config: StreamConfig
        get() = dataFetcherConfiguration.streamConfig

    override fun start() {
        // Drops the handler, so later results reach no SourceHandler until setRequest runs again.
        handler = null
    }

    override val isActive: Boolean
        get() = false
}
