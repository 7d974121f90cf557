/*
 * Fetches the news stream from StubBackend, takes its slideshow item news-kitchens and simulates a
 * tap on its second slide through SlideshowClickListener, which hands a launch Bundle to a
 * BundleCallback. That Bundle then becomes the extras of the intent that starts SlideshowActivity,
 * and the test checks the pager's slide count and current slide, the page label, the caption and
 * the heading. The fetch is set up as in the mapper and fetch tests.
 */
package com.quatador.doubleplay.article.slideshow

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.article.R
import com.quatador.doubleplay.data.dataFetcher.fetcher.specialized.NCPFetcher
import com.quatador.doubleplay.fragment.delegate.StreamClickTracker
import com.quatador.doubleplay.muxer.config.MuxerRequestConfig
import com.quatador.doubleplay.muxer.config.NetworkConfiguration
import com.quatador.doubleplay.muxer.interfaces.DataFetcherConfiguration
import com.quatador.doubleplay.stream.view.card.SlideshowClickListener
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** A tap on a slide of the stand-in's slideshow card opens the slideshow at that slide. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SlideshowScreenTest {

    @Test
    fun slideshowOpensAtTheTappedSlideWithItsCaption() {
        StubBackend.ensureStarted()
        StubBackend.reset()
        DoublePlayCore.bucketInfo = emptyList()
        val fetcher = NCPFetcher(NetworkConfiguration("https://news-gateway.example"), OkHttpClient())
        fetcher.configure(DataFetcherConfiguration(null,
                MuxerRequestConfig(streamId = "news", isSponsoredStream = false, priority = 1, startPosition = 0, interval = 1),
                4, "mainStream"))
        runBlocking { fetcher.refresh() }
        val slideshow = fetcher.items.first { it.id == "news-kitchens" }

        // Set only by the callback, so the !! on launch fails if the click never calls back.
        var launch: Bundle? = null
        val callback = object : BundleCallback {
            override fun onResult(resultCode: Int, data: Bundle) {
                // The callback checks that the result code is 8 before keeping the Bundle.
                assertEquals(8, resultCode)
                launch = data
            }
        }
        // Position 1 in onItemClick is the second slide; null is passed for parent and view, as no
        // list is on screen.
        SlideshowClickListener(slideshow, callback, 0, StreamClickTracker("news", null))
                .onItemClick(null, null, 1, 1L)

        val activity = Robolectric.buildActivity(SlideshowActivity::class.java,
                Intent().putExtras(launch!!)).setup().get()

        val pager = activity.findViewById<ViewPager>(R.id.vpSlideshow)
        // Two slides with index 1 current, so the label reads 2 of 2: the page number counts from
        // one.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertEquals("2 of 2", activity.findViewById<TextView>(R.id.tvPageNumber).text.toString())
        // The caption of the second image follows the pager's current slide.
        assertEquals("Every ingredient is weighed before the show.",
                activity.findViewById<TextView>(R.id.tvCaption).text.toString())
        assertEquals("Inside the studio kitchens", activity.findViewById<TextView>(R.id.tvHeading).text.toString())
    }
}
