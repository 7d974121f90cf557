/*
 * Inflates the overlay into a bare FrameLayout and drives it through load start, load end and a
 * tap on its play button, reading the visibility of two views it finds by id. The
 * PlaybackInterface handed to the overlay is a fake whose play only counts its calls, so the test
 * can see whether the tap reaches it.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.yvideosdk.R
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The overlay shown before a video plays follows the video's load state: play button while idle or
 * done, spinner while loading; tapping play asks the video to play.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DefaultPreVideoOverlayTest {

    private var plays = 0
    /**
     * Only play is observed; pause, retry and the error code do nothing, and hasLocation answers
     * true.
     */
    private val video = object : PlaybackInterface {
        override fun play(): Boolean { plays++; return true }
        override fun pause() = false
        override fun retry() {}
        override fun getFatalErrorStatusCode(): String? = null
        override fun hasLocation() = true
    }

    @Test
    fun playButtonAndSpinnerFollowTheLoadState() {
        val app = RuntimeEnvironment.getApplication()
        val overlay = DefaultPreVideoOverlay(video)
        // The overlay's view exists only after inflate, so the lookups below must follow it.
        overlay.inflate(LayoutInflater.from(app), FrameLayout(app))
        val play = overlay.view.findViewById<View>(R.id.yahoo_videosdk_overlay_button_play)
        val spinner = overlay.view.findViewById<View>(R.id.yahoo_videosdk_chrome_progress)

        overlay.onLoadStarted()
        assertEquals(View.GONE, play.visibility)
        assertEquals(View.VISIBLE, spinner.visibility)

        // onLoadComplete(true) brings the play button back and hides the spinner.
        overlay.onLoadComplete(true)
        assertEquals(View.VISIBLE, play.visibility)
        assertEquals(View.GONE, spinner.visibility)

        play.performClick()
        assertEquals(1, plays)
        // The tap also shows the spinner again, before any new load event arrives.
        assertEquals(View.VISIBLE, spinner.visibility)
    }
}
