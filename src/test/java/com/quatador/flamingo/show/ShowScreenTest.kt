/*
 * Renders ShowFragment in a Robolectric activity and drives it through its views. Koin supplies a
 * ShowViewModel built from the fragment's arguments. Once the starting season's episodes are
 * bound, tapping an episode must push the watch destination with the episode's and the season's
 * ids. Choosing the other season in the chooser dialog and confirming with OK must reload the
 * list. waitUntil from the shop tests idles the main looper between checks, so repository
 * responses from IO reach the views.
 */
package com.quatador.flamingo.show

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.R
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.shop.StubBackendApp
import com.quatador.flamingo.shop.awaitValue
import com.quatador.flamingo.shop.waitUntil
import com.quatador.flamingo.show.seasonchooser.SeasonChooserDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Through the screen: a show page lists the season's episodes, marks the playing one, opens a tapped episode and lists another season's episodes through the season chooser. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShowScreenTest {

    /**
     * Stops Koin so the next test can start its own.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun showPageListsTheSeasonOpensATappedEpisodeAndChoosesAnotherSeason() {
        val app = StubBackendApp()
        // Koin hands out this one instance, so the test can read the pushed destinations.
        val navigation = NavigationViewModel()
        startKoin { modules(module {
            viewModel { navigation }
            // Koin passes the fragment's parameters in order (show, season, playing episode) to
            // this factory.
            viewModel { (showId: String, seasonId: String, playing: String) -> ShowViewModel(app.showRepository, app.stub(), showId, seasonId, playing) }
        }) }
        // The main screen's fragment container is a CoordinatorLayout, which gives the page its swipe-to-close behavior.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The transaction needs a container id, and generateViewId gives one that won't clash with
        // the layout's ids.
        val container = CoordinatorLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val fragment = ShowFragment().apply { arguments = Bundle().apply {
            putString(ShowFragment.ARG_SHOW_ID, "show-quiz")
            putString(ShowFragment.ARG_SEASON_ID, "season-quiz-1")
            putString(ShowFragment.ARG_PLAYING_EPISODE_ID, "ep-quiz-1-2")
        } }
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()

        val list = activity.findViewById<RecyclerView>(R.id.show_season_episode_list)
        // Waits for both episodes of season 1 and a bound first row.
        waitUntil { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Play along with the studio.", activity.findViewById<TextView>(R.id.show_screen_show_description).text.toString())
        assertEquals("Season 1", activity.findViewById<TextView>(R.id.show_screen_season_chooser_dropdown).text.toString())
        val first = list.findViewHolderForAdapterPosition(0) as EpisodeViewHolder
        assertEquals("Capitals", first.titleView.text.toString())
        // The first episode isn't the one passed as playing, so its now-playing label is gone.
        assertEquals(View.GONE, first.nowPlayingLabel.visibility)

        first.itemView.performClick()
        val watch = navigation.destinationsLive.awaitValue().single()
        assertEquals(R.id.watch_screen, watch.id)
        assertEquals("ep-quiz-1-1", watch.arguments!!.getString("ARG_WATCH_ID"))
        assertEquals("season-quiz-1", watch.arguments!!.getString(ShowFragment.ARG_SEASON_ID))

        // The season chooser lists the show's seasons; a tapped row and OK bring the other season's episodes.
        activity.findViewById<TextView>(R.id.show_screen_season_chooser_dropdown).performClick()
        // The chooser is a child dialog, and running the pending transactions adds it now so the
        // next line can find it.
        fragment.childFragmentManager.executePendingTransactions()
        val chooser = fragment.childFragmentManager.fragments.filterIsInstance<SeasonChooserDialogFragment>().single()
        val seasons = chooser.requireView().findViewById<RecyclerView>(R.id.show_screen_season_chooser_list)
        // childCount counts only laid-out rows, so both season rows must be bound.
        waitUntil { seasons.childCount == 2 }
        // The seasons are listed Season 2 first, so position 0 is the other season.
        assertEquals(listOf("Season 2", "Season 1"), (0..1).map { seasons.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<RadioButton>(R.id.season_chooser_item_radio_button).text.toString() })
        seasons.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        chooser.requireView().findViewById<Button>(R.id.show_screen_season_chooser_ok_button).performClick()
        // The row at position 0 is rebound with season 2's first episode, so the wait watches that
        // title.
        waitUntil { (list.findViewHolderForAdapterPosition(0) as? EpisodeViewHolder)?.titleView?.text?.toString() == "Animals" }
        assertEquals("Season 2", activity.findViewById<TextView>(R.id.show_screen_season_chooser_dropdown).text.toString())
    }
}
