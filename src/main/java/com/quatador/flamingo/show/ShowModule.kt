package com.quatador.flamingo.show

import com.quatador.flamingo.common.analytics.ActionTracker
import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.repositories.show.ShowRepository
import com.quatador.flamingo.show.analytics.ShowAnalyticsTracker
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val showModule = module {
    // factory builds a new ShowAnalyticsTracker around the AnalyticsTracker on every request.
    factory<ActionTracker> {
        get<AnalyticsTracker>().let {
            ShowAnalyticsTracker(it)
        }
    }

    // Parameters are destructured by position, so callers must pass the show id, the season id,
    // then the playing episode id.
    viewModel { (showId: String, seasonId: String, playingEpisodeId: String) ->
        ShowViewModel(
            showRepository = get<ShowRepository>(),
            analytics = get<ActionTracker>(),
            showId = showId,
            initialSeasonId = seasonId,
            playingEpisodeId = playingEpisodeId
        )
    }
}
