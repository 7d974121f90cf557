package com.quatador.flamingo.morenews

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quatador.flamingo.R
import com.quatador.flamingo.main.AppLaunch
import com.quatador.flamingo.repositories.account.AccountRepository
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.backend.AdServerApi
import stubs.backend.StubBackend
import java.time.Duration
import java.util.Collections
import java.util.IdentityHashMap

/**
 * From the app's start: the News tab's stream loads its next page when dragged at its
 * end; that page's video card plays its video inline, as the video service gives it; a tap on the
 * card opens the lightbox on that video (its id the seed), which plays the video's preroll (its
 * pixels at the ad server stand-in), then the video.
 */
// The app's Application runs once per sandbox: another instrumented package gives this test its own.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", instrumentedPackages = ["org.threeten.bp", "com.quatador.flamingo.morenews"])
class NewsVideoTest {

    @After
    fun tearDown() = stopKoin()

    private fun runUntil(what: String, done: () -> Boolean) {
        for (i in 0 until 400) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    /** The stand-in's requests before this test (its log is the whole JVM's), and the paths since. */
    private val earlier = Collections.newSetFromMap(IdentityHashMap<Map<String, String>, Boolean>())
    private fun paths() = StubBackend.requests().filter { it !in earlier }.map { it["path"] }

    @Test
    fun theStreamPagesToItsVideoCardThatPlaysAndOpensTheLightboxOnItsPreroll() {
        val app = AppLaunch.processStarted()
        AdServerApi.hits().clear()
        earlier += StubBackend.requests()
        GlobalContext.get().get<AccountRepository>().markAccountSetupDone()
        // On Wi-Fi, where the stream's videos play by themselves
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val main = AppLaunch.launch(app).get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.action_tab_news

        runUntil("the first page") { main.findViewById<RecyclerView>(com.quatador.doubleplay.R.id.stream_list)?.adapter?.itemCount == 3 }
        val list = main.findViewById<RecyclerView>(com.quatador.doubleplay.R.id.stream_list)
        fun card(title: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.dp_card_title)?.text?.toString() == title }
        // A finger drags the list up until its end
        fun drag() {
            val t = SystemClock.uptimeMillis()
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, 1000f, 0))
            for (i in 1..10) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30L * i, MotionEvent.ACTION_MOVE, 300f, 1000f - 60f * i, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 300f, 400f, 0))
        }
        runUntil("the next page") { list.adapter!!.itemCount == 5 || false.also { drag() } }
        runUntil("the video card") { list.scrollBy(0, 500); card("Watch: The Final Bake") != null }

        runUntil("the card's video, from the video service") { "/v1/video/media/ep-cooking-2-2.m3u8" in paths() }
        assertEquals(1, paths().count { it == "/v1/video/sapi/streams/ep-cooking-2-2" })

        card("Watch: The Final Bake")!!.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(listOf("ep-cooking-2-2"), opened.getStringArrayListExtra(LightboxActivity.EXTRA_LIGHT_BOX_VIDEO_LIST))
        // The lightbox plays the video as its own experience: the preroll first, then the video
        val lightbox = Robolectric.buildActivity(LightboxActivity::class.java, opened).setup().get()
        runUntil("the preroll's start pixel") { "/trk/start" in AdServerApi.hits() }
        val player = lightbox.pipPresentation!!.player!!
        assertTrue("the ad plays", player.isAd)
        runUntil("the video after the ad") { !player.isAd }
        assertEquals("ep-cooking-2-2", player.videoInfo!!.videoId)
    }
}
