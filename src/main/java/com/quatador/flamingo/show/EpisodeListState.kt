/*
 * Models the episode list as loading, loaded with items, empty, or failed.
 */
package com.quatador.flamingo.show

sealed class EpisodeListState {
    object Loading : EpisodeListState()

    data class Loaded(val episodeItems: List<EpisodeListItem>) : EpisodeListState()

    object Empty : EpisodeListState()

    object Failed : EpisodeListState()
}
