/*
 * Declares show, season and episode lookups that each return LiveData wrapping a Result, plus
 * refreshShows, which returns nothing and takes its request parameters as a string map.
 */
package com.quatador.flamingo.repositories.show

import androidx.lifecycle.LiveData

import com.quatador.flamingo.common.Result

interface ShowRepository {

    fun getShows(): LiveData<Result<List<Show>>>

    fun getShow(showId: String): LiveData<Result<Show>>

    fun getSeason(seasonId: String): LiveData<Result<Season>>

    fun getEpisode(episodeId: String): LiveData<Result<Episode>>

    fun fetchPreviousEpisode(
        episodeId: String,
        seasonId: String,
        showId: String
    ): LiveData<Result<WatchEpisode>>

    fun refreshShows(requestParams: Map<String, String>)
}
