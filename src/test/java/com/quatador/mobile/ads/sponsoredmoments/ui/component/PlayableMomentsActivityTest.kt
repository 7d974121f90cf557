/*
 * Checks how a playable ad card's game view moves from the shared manager into the full-screen
 * activity and back. The card is inflated and attached to the manager first, so the view is
 * already there when the activity's setup runs and puts it in its container. The back button then
 * finishes the activity, clears the view from the manager and empties the container.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component

import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.settings.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayableMomentsActivityTest {

    @Test
    fun theCardsGameViewMovesFullScreenAndIsReleasedOnBack() {
        val app = RuntimeEnvironment.getApplication()
        // attachToRoot is false, so the FrameLayout only supplies layout params and the card has
        // no parent.
        val card = LayoutInflater.from(app).inflate(R.layout.playable_moments_ad_card, FrameLayout(app), false)
        PlayableMomentsManager.getInstance().attachView(card)
        val gameView = PlayableMomentsManager.getInstance().view

        val controller = Robolectric.buildActivity(PlayableMomentsActivity::class.java).setup()
        val container = controller.get().findViewById<FrameLayout>(R.id.playable_moments_game_mode_container)
        // assertSame: the activity must show the very view the manager holds, not a copy.
        assertSame(gameView, container.getChildAt(0))
        assertTrue(container.findViewById<android.view.View>(R.id.back_button) != null)

        controller.get().findViewById<android.view.View>(R.id.back_button).performClick()

        assertTrue(controller.get().isFinishing)
        assertNull(PlayableMomentsManager.getInstance().view)
        // The key is read with -1 as the default, so an absent key can be told apart from a stored
        // 0.
        assertEquals(0, container.childCount)
        // A session shorter than a second is no new maximum over the default of 0, so nothing is kept.
        assertEquals(-1L, PrefsStore.getInstance(app).getLong("key_playable_moments_max_dwell_time", -1L))
    }
}
