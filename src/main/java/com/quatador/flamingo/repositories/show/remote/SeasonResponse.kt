/*
 * Maps a season object, with its nested episode list, into a domain Season. The season's id must
 * be non-empty or mapping fails; the episodes are mapped one by one through EpisodeResponse.map
 * and only the successful ones are kept, so a season can succeed with some or none of its
 * episodes.
 */
package com.quatador.flamingo.repositories.show.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.show.Episode
import com.quatador.flamingo.repositories.show.Season

internal data class SeasonResponse(
        @SerializedName("id") val id: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("episodes") val episodes: Episodes?
) : ResultMapper<Season> {


    override fun map(): Result<Season> {
        val localId = id

        if (localId == null) {
            return Result.Failure(ResponseException("Season id is null"))
        }
        if (localId.isEmpty()) {
            return Result.Failure(ResponseException("Season id is empty"))
        }


        val localEpisodes = extractEpisodes()
        return Result.Success(Season(localId, title ?: "", localEpisodes))
    }


    /**
     * A missing episodes object or episodeItems list yields an empty list; for example, three
     * items where the second has a zero duration produce a two-episode list in the original order.
     */
    private fun extractEpisodes(): List<Episode> {

        val episodeResults = this.episodes?.episodeItems?.map {
            it.map()
        }
        val episodes: MutableList<Episode> = mutableListOf<Episode>()

        if (episodeResults != null) {
            episodeResults.forEach {
                when(it) {
                    is Result.Success -> {
                        episodes.add(it.data)
                    }
                    is Result.Failure -> {}
                }
            }
            return episodes
        }
        return listOf<Episode>()
    }
}
