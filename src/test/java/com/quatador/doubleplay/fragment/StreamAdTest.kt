package com.quatador.doubleplay.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.R
import com.quatador.doubleplay.article.activity.ArticleActivity
import com.quatador.doubleplay.config.DPConfiguration
import com.quatador.doubleplay.config.VideoConfiguration
import com.quatador.doubleplay.data.common.CategoryFilters
import com.quatador.doubleplay.data.common.NCPStreamConfig
import com.quatador.doubleplay.muxer.config.AdsConfiguration
import com.quatador.doubleplay.muxer.config.NetworkConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/**
 * Issue #7: with ads on, the news stream asks the ad server (Flurry stand-in) for a native ad and
 * shows the one it fills among the stories.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StreamAdTest {

    @Test
    fun theStreamShowsASponsoredAdFilledByTheAdServer() {
        StubBackend.ensureStarted()
        StubBackend.reset()
        DoublePlayCore.bucketInfo = emptyList()
        com.flurry.android.ymadlite.ad.YahooNativeAdManager.getInstance().setInventory(listOf(
            com.flurry.android.internal.YahooNativeAdUnit.Builder("ad-1", "Spring sale").summary("Fresh picks")
                .clickUrl("https://shop.example/sale").callToAction("Shop now").build()))
        val app = RuntimeEnvironment.getApplication()
        DoublePlay.initialize(app, DPConfiguration.Builder()
                .context(app)
                .networkConfig(NetworkConfiguration("https://news-gateway.example"))
                .videoConfig(VideoConfiguration("flamingo", -456, "smartphone", 2.0f, 1))
                .adsConfiguration(AdsConfiguration(true))
                .build())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // the filter the news tab builds (FlamingoConfig.createFilters for the main stream)
        val filter = CategoryFilters.createNcpFilter(
                NCPStreamConfig("entertainment", "news-tab", "v1", "mainStream", "320x240,140x140,640x480"),
                HashMap(), null, null, null, "", null, "", true)
        val fragment = StreamFragment().apply { arguments = newArguments(listOf(filter)) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val ads = mutableListOf<com.quatador.doubleplay.ads.view.StreamAdView>()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && ads.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle()
            val list = fragment.view!!.findViewById<RecyclerView>(R.id.stream_list)
            list.measure(1080, 1920)
            list.layout(0, 0, 1080, 1920)
            for (i in 0 until list.childCount) {
                (list.getChildAt(i) as? com.quatador.doubleplay.ads.view.StreamAdView)?.let { ads.add(it) }
            }
            Thread.sleep(50)
        }
        assertEquals("Spring sale", ads.first().findViewById<TextView>(R.id.dp_ad_title).text.toString())
    }
}
