/*
 * Each test opens LightboxActivity through openLightbox, which starts and resets the local
 * backend, fixes the device id, initialises the SDK and builds the activity from the intent that
 * LightboxActivity.getIntent makes. Loading happens on other threads, so runUntil interleaves real
 * sleeps with advancing the paused main looper until a condition holds. The tests then check the
 * list, the playing video's id and position, that another screen can be started, and that a paused
 * video stays paused.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.yvideosdk.R
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.StubBackend
import java.time.Duration

/**
 * The lightbox opened for a list of video ids (as LightboxActivity.getIntent builds it for
 * the SDK's callers) shows the videos with their metadata from the video service and plays the
 * first one on the media engine stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LightboxActivityTest {

    /**
     * Polls done up to 600 times. Each round sleeps 10 ms of real time so background work can
     * proceed, then runs 50 ms of main-looper time, for at most about 6 s real and 30 s looper
     * time. It returns quietly at the limit, so the caller's assertions report the failure.
     */
    private fun runUntil(done: () -> Boolean) {
        for (i in 0 until 600) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** The lightbox for these video ids, on the backend stand-in, as the SDK's callers open it. */
    private fun openLightbox(vararg ids: String): LightboxActivity {
        // The backend is started if needed and then reset, so each test begins from its reset
        // state.
        StubBackend.ensureStarted()
        StubBackend.reset()
        val app = RuntimeEnvironment.getApplication()
        // Sets a fixed ANDROID_ID before the SDK's init, so any id derived from it is the same in
        // every run.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        YVideoSdk.getInstance().init(app, "entertainment", -456, "smartphone-app")

        val intent = LightboxActivity.getIntent(app, arrayListOf(*ids),
                "lightbox", true, LightboxActivity.RELATED_VIDEOS)
        // Robolectric's setup() takes the activity through create, start and resume, so its views
        // exist when it returns.
        return Robolectric.buildActivity(LightboxActivity::class.java, intent).setup().get()
    }

    @Test(timeout = 90000)
    fun lightboxShowsTheVideosAndPlaysTheFirst() {
        val activity = openLightbox("ep-cooking-1-1", "ep-cooking-1-2")
        val list = activity.findViewById<RecyclerView>(R.id.yahoo_videosdk_lightbox_recycler_view)

        // Waits for both items and at least one laid-out row, because the first child is read
        // right after.
        runUntil { list.adapter!!.itemCount == 2 && list.childCount > 0 }
        assertEquals(2, list.adapter!!.itemCount)
        val firstTitle = list.getChildAt(0).findViewById<TextView>(R.id.yahoo_videosdk_lightbox_title)
        assertEquals("Pasta Night", firstTitle.text.toString())

        // Waits until the activity exposes a presentation, which then carries the player.
        runUntil { activity.pipPresentation != null }
        val playing = activity.pipPresentation
        assertNotNull("a video plays", playing)
        val player = playing!!.player!!
        assertEquals("ep-cooking-1-1", player.videoInfo!!.videoId)
        val start = player.getMediaPlayer()!!.positionInWindow
        // Two seconds of looper time must move the position forward; comparing with start allows
        // for however far playback had already got.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue("position moves on", player.getMediaPlayer()!!.positionInWindow > start)
    }

    /** Robolectric's activity is its task's root and the lightbox recorded no parent task. */
    @Test(timeout = 90000)
    fun aScreenStartedFromTheLightboxOpens() {
        val activity = openLightbox("ep-cooking-1-1")

        // as the captions' settings link does (YSystemClosedCaptionSupport)
        activity.startActivity(Intent(Settings.ACTION_CAPTIONING_SETTINGS))
        // Robolectric records a started activity's intent instead of launching it, so
        // nextStartedActivity shows that the start went through.
        assertEquals(Settings.ACTION_CAPTIONING_SETTINGS, shadowOf(activity).nextStartedActivity?.action)
    }

    @Test(timeout = 90000)
    fun aPausedVideoStaysPausedWhenADisplayChanges() {
        val activity = openLightbox("ep-cooking-1-1", "ep-cooking-1-2")
        // Waits for actual playback, not just a presentation, so the pause below has something to
        // stop.
        runUntil { activity.pipPresentation?.player?.isPlaying == true }
        val player = activity.pipPresentation!!.player!!
        player.pause()
        assertFalse(player.isPlaying)

        // After a display availability change with argument 0, half a second of looper time lets
        // any resume it schedules run before the check.
        player.onDisplayAvailabilityChanged(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse("a display change does not resume the paused video", player.isPlaying)
    }
}
