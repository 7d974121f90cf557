/*
 * Configures an NCPFetcher for stream news against StubBackend, runs one refresh and checks the
 * parsed items: the list is non-empty, every item is an NCPStreamItem with content and a non-empty
 * id, and no id repeats. Afterwards the fetcher is expected to report isEnabled.
 */
package com.quatador.doubleplay.data.dataFetcher

import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.data.dataFetcher.fetcher.specialized.NCPFetcher
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPStreamItem
import com.quatador.doubleplay.muxer.config.MuxerRequestConfig
import com.quatador.doubleplay.muxer.config.NetworkConfiguration
import com.quatador.doubleplay.muxer.interfaces.DataFetcherConfiguration
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** The news stream's first page is fetched from the news service and parsed into stream items. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewsStreamFetchTest {

    @Test
    fun firstPageOfTheNewsStream() = runBlocking {
        StubBackend.ensureStarted()
        StubBackend.reset()
        // Reset before building the fetcher, as in the other fetch tests.
        DoublePlayCore.bucketInfo = emptyList()
        val fetcher = NCPFetcher(NetworkConfiguration("https://news-gateway.example"), OkHttpClient())
        fetcher.configure(DataFetcherConfiguration(null,
                MuxerRequestConfig(streamId = "news", isSponsoredStream = false, priority = 1, startPosition = 0, interval = 1),
                4, "mainStream"))

        fetcher.refresh()

        val items = fetcher.items
        assertTrue(items.isNotEmpty())
        assertTrue(items.all { it is NCPStreamItem && it.content != null && it.id.isNotEmpty() })
        // Comparing the size with the count of distinct ids catches a story parsed twice.
        assertEquals(items.size, items.map { it.id }.distinct().size)
        // the stand-in's first page names the next one
        assertTrue(fetcher.isEnabled)
    }
}
