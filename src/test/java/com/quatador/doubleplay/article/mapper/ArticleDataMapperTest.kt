/*
 * Fetches the first page of the news stream from StubBackend with NCPFetcher, then maps chosen
 * items through ArticleDataMapper.toArticleData and checks the fields of the result, down to the
 * captions of a slideshow item's images. A second test shows that an Identifiable of a type the
 * mapper does not handle maps to null. StubBackend and DoublePlayCore.bucketInfo are reset before
 * the fetcher is built, so the fetch starts from the same backend state in each run.
 */
package com.quatador.doubleplay.article.mapper

import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.article.viewmodel.NCPArticleData
import com.quatador.doubleplay.data.dataFetcher.fetcher.specialized.NCPFetcher
import com.quatador.doubleplay.muxer.config.MuxerRequestConfig
import com.quatador.doubleplay.muxer.config.NetworkConfiguration
import com.quatador.doubleplay.muxer.interfaces.DataFetcherConfiguration
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** A news item of the stream becomes the article data the article screens show. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ArticleDataMapperTest {

    @Test
    fun ncpItemMapsToArticleDataWithItsAuthorAndProvider() {
        StubBackend.ensureStarted()
        StubBackend.reset()
        DoublePlayCore.bucketInfo = emptyList()
        val fetcher = NCPFetcher(NetworkConfiguration("https://news-gateway.example"), OkHttpClient())
        // configure is called before refresh and gives stream id news at priority 1, from position
        // 0 with interval 1.
        fetcher.configure(DataFetcherConfiguration(null,
                MuxerRequestConfig(streamId = "news", isSponsoredStream = false, priority = 1, startPosition = 0, interval = 1),
                4, "mainStream"))
        // refresh is a suspend function; runBlocking holds the test until the page is fetched and
        // parsed into fetcher.items.
        runBlocking { fetcher.refresh() }

        // The cast to NCPArticleData is needed to read authorName and providerLogo beyond the
        // common getters.
        val article = ArticleDataMapper.toArticleData(fetcher.items.first { it.id == "news-chefs" }) as NCPArticleData
        assertEquals("news-chefs", article.getUuid())
        assertEquals("Cooking Duel returns for a second season", article.getTitle())
        assertEquals("The chefs are back with street food and a final bake.", article.getSummary())
        assertEquals("https://read-api.example/news/news-chefs", article.getLink())
        assertTrue(article.getRawDescription()!!.startsWith("<p>The kitchen doors open again"))
        assertEquals("Robin Reed", article.authorName)
        // logoUrl must be non-null; url is read, and must then be non-null, only when logoUrl is
        // empty, since || stops at the first true side.
        assertTrue(article.providerLogo!!.logoUrl!!.isNotEmpty() || article.providerLogo!!.url!!.isNotEmpty())

        // The slideshow item's images are ArticleImage entries, checked in order by caption.
        val slideshow = ArticleDataMapper.toArticleData(fetcher.items.first { it.id == "news-kitchens" })!!
        assertEquals(listOf("Twelve cooking stations face the judges.", "Every ingredient is weighed before the show."),
                slideshow.images!!.map { (it as com.quatador.doubleplay.article.viewmodel.ArticleImage).caption })
    }

    @Test
    fun anItemOfAnotherKindMapsToNothing() {
        // A bare Identifiable of type progress, not a news item.
        val progressItem = object : Identifiable {
            override var streamId: String? = null
            override val id = "progress"
            override val type = "progress"
            override fun setStreamName(streamName: String?) {}
            override val contentId = "progress"
        }
        // toArticleData returns null for it rather than throwing.
        assertNull(ArticleDataMapper.toArticleData(progressItem))
    }
}
