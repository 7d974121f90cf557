package com.quatador.doubleplay.fragment

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.R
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

/** J14: the news stream screen lists the stand-in's stories, as the app's news tab opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StreamScreenTest {

    @Test
    fun streamShowsTheStoriesOfTheNewsService() {
        StubBackend.ensureStarted()
        StubBackend.reset()
        DoublePlayCore.bucketInfo = emptyList()
        val app = RuntimeEnvironment.getApplication()
        DoublePlay.initialize(app, DPConfiguration.Builder()
                .context(app)
                .networkConfig(NetworkConfiguration("https://news-gateway.example"))
                .videoConfig(VideoConfiguration("flamingo", -456, "smartphone", 2.0f, 1))
                .adsConfiguration(AdsConfiguration(false))
                .build())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // the filter the news tab builds (FlamingoConfig.createFilters for the main stream)
        val filter = CategoryFilters.createNcpFilter(
                NCPStreamConfig("entertainment", "news-tab", "v1", "mainStream", "320x240,140x140,640x480"),
                HashMap(), null, null, null, "", null, "", true)
        val fragment = StreamFragment().apply { arguments = newArguments(listOf(filter)) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val titles = mutableListOf<String>()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && titles.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle()
            val list = fragment.view!!.findViewById<RecyclerView>(R.id.stream_list)
            list.measure(1080, 1920)
            list.layout(0, 0, 1080, 1920)
            for (i in 0 until list.childCount) {
                list.getChildAt(i).findViewById<TextView>(R.id.dp_card_title)?.let { titles.add(it.text.toString()) }
            }
            Thread.sleep(50)
        }
        assertEquals(listOf("Cooking Duel returns for a second season", "Quiz Night Live breaks its own record"),
                titles.take(2))
    }
}
