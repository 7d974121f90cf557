/*
 * Builds a FeedSource by copying the given repository, ad loader, executor and controllers onto a
 * StreamDataRequest.Builder and calling build.
 */
package com.quatador.doubleplay.muxer.stream

import com.quatador.doubleplay.muxer.config.DataConfiguration
import com.quatador.doubleplay.muxer.interfaces.AdPlacement
import com.quatador.doubleplay.muxer.interfaces.ContentRepository
import com.quatador.doubleplay.muxer.interfaces.FeedSource
import com.quatador.doubleplay.muxer.interfaces.StreamController

/**
 * Configurator for stream builder
 *
 */
object StreamFactory {

    /**
     * A shared mutable map keyed by string; create does not add to it.
     */
    val streams = HashMap<String, FeedSource>()

    fun create(
        dataConfiguration: DataConfiguration,
        contentRepository: ContentRepository,
        doublePlayAdDataFetcher: AdPlacement,
        streamThreadPoolExecutor: StreamExecutor,
        dataFetchers: ArrayList<StreamController>,
        maxCount: Int,
        prefetch: Boolean,
        enabled: Boolean
    ): FeedSource {
        val builder = StreamDataRequest.Builder(dataConfiguration)
        builder.contentStore = contentRepository
        builder.adLoader = doublePlayAdDataFetcher
        builder.fetchPolicy = streamThreadPoolExecutor
        builder.dataFetchers = dataFetchers
        // -1 means no limit was given, so the builder keeps its own maxCount; any other value,
        // including 0, is passed through.
        if (maxCount != -1) {
            builder.maxCount = maxCount
        }
        builder.autoFetch = prefetch
        builder.isEnabled = enabled

        return builder.build()
    }
}
