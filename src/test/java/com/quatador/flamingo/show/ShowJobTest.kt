/*
 * Checks ShowViewModel against StubBackendApp's show repository, with no view involved. The test
 * feeds the repository's show LiveData into the view model through ShowResultForwarder. It then
 * waits on uiState, seasons and episodeList in turn, and finally changes the season to watch the
 * episode list reload.
 */
package com.quatador.flamingo.show

import com.quatador.flamingo.common.analytics.ActionTracker
import com.quatador.flamingo.shop.StubBackendApp
import com.quatador.flamingo.shop.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A show's page, its seasons and the episodes of the chosen season, from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShowJobTest {

    @Test
    fun showSeasonsAndEpisodes() {
        val app = StubBackendApp()
        // The view model gets a show, a starting season and the playing episode.
        val vm = ShowViewModel(app.showRepository, app.stub<ActionTracker>(), "show-quiz", "season-quiz-1", "ep-quiz-1-2")
        // The show result reaches the view model through this forwarder, which the test subscribes
        // by hand.
        vm.showRepository.getShow("show-quiz").observeForever(ShowViewModel.ShowResultForwarder(vm)::invoke)

        val show = vm.uiState.awaitValue { it !is ShowState.Loading } as ShowState.Loaded
        assertEquals("show-quiz", show.show.id)
        assertEquals(listOf("season-quiz-1", "season-quiz-2"), vm.seasons.awaitValue().map { it.id })

        val episodes = vm.episodeList.awaitValue { it is EpisodeListState.Loaded } as EpisodeListState.Loaded
        // Only the episode passed in as playing has isPlayingNow set.
        assertEquals(listOf("ep-quiz-1-1" to false, "ep-quiz-1-2" to true),
                episodes.episodeItems.map { it.episode.id to it.isPlayingNow })

        // The season chooser picks the second season.
        vm.selectSeason(vm.seasons.value!![1])
        // The first season's list still passes a plain Loaded check, so the wait also requires the
        // first episode to belong to the second season.
        val second = vm.episodeList.awaitValue { it is EpisodeListState.Loaded && it.episodeItems[0].episode.id.startsWith("ep-quiz-2") }
        assertEquals(2, (second as EpisodeListState.Loaded).episodeItems.size)
    }
}
