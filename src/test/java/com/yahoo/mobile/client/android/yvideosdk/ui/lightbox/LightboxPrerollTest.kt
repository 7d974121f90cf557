package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox

import android.app.Application
import android.os.Looper
import android.provider.Settings
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig
import com.quatador.mobile.analytics.SnoopyTracker
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.AdServerApi
import stubs.backend.StubBackend
import java.time.Duration

/**
 * An episode opened in the lightbox (an experience that allows ads) plays its preroll first:
 * the video metadata's VRM response leads through the wrapper VAST to the inline one, its 4 s ad
 * plays on the media engine stand-in with its start and impression pixels sent to the ad server
 * stand-in, then its quartile pixels as it plays and its complete ones as the episode takes over.
 */
@RunWith(RobolectricTestRunner::class)
// The video SDK and the analytics are set up once per sandbox: one of its own (other
// instrumentation, so another sandbox) lets the SDK's cookies be fetched after the analytics start
@Config(application = Application::class, instrumentedPackages = ["com.quatador.mobile.analytics"])
class LightboxPrerollTest {

    private fun runUntil(what: String, done: () -> Boolean) {
        for (i in 0 until 400) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        throw AssertionError("Timed out waiting for $what")
    }

    @Test(timeout = 90000)
    fun theEpisodesPrerollPlaysFirstWithItsPixelsThenTheEpisode() {
        StubBackend.ensureStarted()
        StubBackend.reset()
        AdServerApi.hits().clear()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // The app's analytics as its start sets them up: their space id is the ad requests' device id
        SnoopyTracker.builder(app, "YOUR_APP_KEY", 1197L).start()
        SnoopyTracker.init(app, true)
        YVideoSdk.getInstance().init(app, "entertainment", -456, "smartphone-app")
        runUntil("the cookies") { SapiClientConfig.getInstance().clientConfig.deviceId != null }

        val intent = LightboxActivity.getIntent(app, arrayListOf("ep-cooking-1-1"), "lightbox", true, LightboxActivity.RELATED_VIDEOS)
        val activity = Robolectric.buildActivity(LightboxActivity::class.java, intent).setup().get()
        // The pixels go out each on its own
        val pixels = setOf("/trk/start", "/trk/impression", "/trk/wrapper-impression")
        runUntil("the ad's start and impression pixels") { AdServerApi.hits().containsAll(pixels) }
        val player = activity.pipPresentation!!.player!!
        assertTrue("the ad plays", player.isAd)
        assertEquals(pixels, AdServerApi.hits().toSet())

        runUntil("the episode") { !player.isAd }
        // As the ad played: its quartile pixels, then its complete ones as the episode takes over.
        // Each pixel's request runs on its own coroutine, so they may reach the server in any order.
        val after = listOf("/trk/complete", "/trk/q1", "/trk/q2", "/trk/q3")
        runUntil("the ad's complete pixels") { AdServerApi.hits().containsAll(after + "/trk/wrapper-complete") }
        assertEquals(after, AdServerApi.hits().filter { it in after }.sorted())
        assertEquals(1, AdServerApi.hits().count { it == "/trk/wrapper-complete" })
        assertEquals("ep-cooking-1-1", player.videoInfo!!.videoId)
        val start = player.getMediaPlayer()!!.positionInWindow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue("the episode plays on", player.getMediaPlayer()!!.positionInWindow > start)
        assertFalse("one preroll only", player.isAd)
    }
}
