/*
 * Holds the show screen's state as LiveData. A loaded Show arrives through ShowResultForwarder
 * into showResults, and uiState maps it to a ShowState; as a side effect, the mapping also
 * publishes the season list and selects an initial season. Selecting a season, either initially or
 * through selectSeason, does four things in order: it publishes the season, sets the episode list
 * to Loading, reports the selection to analytics, and then fills the episode list from the
 * repository. Every write uses postValue, so results may arrive from any thread.
 */
package com.quatador.flamingo.show

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.analytics.ActionTracker
import com.quatador.flamingo.common.waitForResult
import com.quatador.flamingo.repositories.show.Season
import com.quatador.flamingo.repositories.show.SeasonInShow
import com.quatador.flamingo.repositories.show.Show
import com.quatador.flamingo.repositories.show.ShowRepository
import java.util.concurrent.TimeoutException

open class ShowViewModel internal constructor(
    internal val showRepository: ShowRepository,
    internal val analytics: ActionTracker,
    internal val showId: String,
    internal val initialSeasonId: String,
    private val playingEpisodeId: String
) :
    ViewModel() {

    /**
     * Raw show results; written only by ShowResultForwarder and read only through uiState.
     */
    private val showResults: MutableLiveData<Result<Show>> = MutableLiveData()
    private val selectedSeasonSource = MutableLiveData<SeasonInShow>()
    private val episodeListState = MutableLiveData<EpisodeListState>()
    private val seasonListSource = MutableLiveData<List<SeasonInShow>>()

    val seasons: LiveData<List<SeasonInShow>> = seasonListSource

    val episodeList: LiveData<EpisodeListState> = episodeListState

    val selectedSeason: LiveData<SeasonInShow> = selectedSeasonSource

    /**
     * The mapping, and with it the season list and the initial selection, runs only while uiState
     * has an active observer. It runs again for each new result, so every Success selects the
     * initial season again.
     */
    val uiState: LiveData<ShowState> = Transformations.map(showResults) {
        when (it) {
            is Result.Success<Show> -> {
                val show = it.data
                seasonListSource.postValue(show.seasonsInShow)
                selectInitialSeason(show)
                ShowState.Loaded(show)
            }
            is Result.Failure -> {
                // A timeout keeps the screen in Loading rather than Failed; any other error fails
                // it.
                if (it.error is TimeoutException) ShowState.Loading else ShowState.Failed
            }
        }
    }

    private fun selectInitialSeason(show: Show) {
        if (show.seasonsInShow.isNotEmpty()) {
            // Example: with seasons s1, s2, s3 and initialSeasonId s2, s2 is selected. With an id
            // that is not in the list, s1 is selected. With no seasons, nothing is selected and
            // episodeList stays unset.
            val seasonToSelect = show.seasonsInShow.firstOrNull { season -> season.id == initialSeasonId }
                ?: show.seasonsInShow[0]
            selectSeason(seasonToSelect)
        }
    }

    private fun trackSeasonSelection(seasonId: String) {
        // trackMenuSelection sends the season menu selection event, so the automatic
        // initial selection is reported too.
        analytics.trackMenuSelection(seasonId)
    }

    fun selectSeason(seasonInShow: SeasonInShow) {
        selectedSeasonSource.postValue(seasonInShow)
        episodeListState.postValue(EpisodeListState.Loading)
        trackSeasonSelection(seasonInShow.id)
        showRepository.getSeason(seasonInShow.id).waitForResult {
            val result = it!!
            episodeListState.postValue(when (result) {
                is Result.Success<Season> -> {
                    // Each episode is flagged when its id equals playingEpisodeId; a season
                    // without episodes yields Empty instead of an empty Loaded list.
                    val episodes = result.data.episodes.map { episode ->
                        EpisodeListItem(
                            episode,
                            episode.id == playingEpisodeId
                        )
                    }
                    if (episodes.isEmpty()) {
                        EpisodeListState.Empty
                    } else {
                        EpisodeListState.Loaded(episodes)
                    }
                }
                is Result.Failure -> EpisodeListState.Failed
            })
        }
    }

    /**
     * Callback that forwards a show result into showResults, which in turn drives uiState.
     */
    internal class ShowResultForwarder(private val viewModel: ShowViewModel) : (Result<Show>) -> Unit {
        override fun invoke(result: Result<Show>) {
            viewModel.showResults.postValue(result)
        }
    }
}
