/*
 * Drives the started app from home's show card to its watch screen, the show page and an episode,
 * then closes back to home. Each click is followed by waitUntil, which polls until the next
 * screen's fragments are visible, so the steps must run in order. Screens are found through the
 * activity's fragment manager: shown picks the visible fragment of a type, and watchTitle reads
 * the visible watch screen's title.
 */
package com.quatador.flamingo.main

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.R
import com.quatador.flamingo.home.HomeFeedAdapter
import com.quatador.flamingo.home.HomeFeedFragment
import com.quatador.flamingo.home.ShowFeedItem
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.shop.waitUntil
import com.quatador.flamingo.show.EpisodeViewHolder
import com.quatador.flamingo.show.ShowFragment
import com.quatador.flamingo.watch.screen.WatchFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * On the started app: home's show card opens its watch screen, whose header opens the show
 * page; the page's close brings the watch screen back; an episode tapped on the page opens its own
 * watch screen, and closing that returns to home.
 */
// A sandbox of its own for the app's Application (see MainScreenTest).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", instrumentedPackages = ["org.threeten.bp", "com.quatador.flamingo.show"])
class ShowPageEpisodeTest {

    /**
     * Stops the global Koin context that the Application's start set up.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun closingAnEpisodeOpenedFromTheShowPageReturnsHome() {
        val app = AppLaunch.processStarted()
        // Marked before launch, so the launcher opens the main screen and not the onboarding
        // welcome.
        GlobalContext.get().get<AccountRepository>().markAccountSetupDone()
        val activity = AppLaunch.launch(app).get() as MainActivity2
        val fragments = activity.supportFragmentManager
        // Checks only the manager's top-level fragments and skips hidden ones, so a screen kept
        // under another counts as not shown; returns null if none is visible.
        fun <T : Fragment> shown(type: Class<T>): T? = fragments.fragments.filterIsInstance(type).firstOrNull { it.isVisible }
        fun watchTitle() = shown(WatchFragment::class.java)?.view?.findViewById<TextView>(R.id.watch_title)?.text?.toString()

        val feed = activity.findViewById<RecyclerView>(R.id.home_feed)
        waitUntil { (feed.adapter as HomeFeedAdapter).items.any { it is ShowFeedItem } }
        val card = (feed.adapter as HomeFeedAdapter).items.indexOfFirst { it is ShowFeedItem }
        // The feed may hold the item before it is laid out, and findViewHolderForAdapterPosition
        // returns null until the card is bound.
        waitUntil { feed.findViewHolderForAdapterPosition(card) != null }
        feed.findViewHolderForAdapterPosition(card)!!.itemView.performClick()
        waitUntil { !watchTitle().isNullOrEmpty() }
        // A lambda, because the show page is opened twice: once to test its close and once to pick
        // an episode.
        val openShowPage = { shown(WatchFragment::class.java)!!.requireView().findViewById<View>(R.id.watch_title_image).performClick() }
        openShowPage()
        // The show page's close brings back the watch screen it was opened from.
        waitUntil { shown(ShowFragment::class.java) != null }
        shown(ShowFragment::class.java)!!.requireView().findViewById<View>(R.id.show_screen_close_button).performClick()
        // Waits for the show fragment to be removed, not just hidden.
        waitUntil { fragments.fragments.none { it is ShowFragment } }
        assertTrue(shown(WatchFragment::class.java) != null)
        openShowPage()

        val list = { shown(ShowFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.show_season_episode_list) }
        waitUntil { list()?.findViewHolderForAdapterPosition(1) != null }
        // Takes the first of the first two episodes without the now-playing label, so the tap
        // opens a different episode; first throws if both carry the label.
        val episode = (0..1).map { list()!!.findViewHolderForAdapterPosition(it) as EpisodeViewHolder }
            .first { it.nowPlayingLabel.visibility != View.VISIBLE }
        val title = episode.titleView.text.toString()
        episode.itemView.performClick()
        waitUntil { watchTitle() == title }

        shown(WatchFragment::class.java)!!.requireView().findViewById<View>(R.id.watch_close).performClick()
        // After the close, the show page must also be gone and home shown with its toolbar.
        waitUntil { shown(WatchFragment::class.java) == null }
        assertTrue(fragments.fragments.none { it is ShowFragment })
        assertTrue(shown(HomeFeedFragment::class.java) != null)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.home_toolbar).visibility)
    }
}
