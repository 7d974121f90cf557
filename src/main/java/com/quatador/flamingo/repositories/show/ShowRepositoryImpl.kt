/*
 * Loads shows, seasons and episodes through ShowApi and hands each outcome to callers as LiveData
 * holding a Result. Each getter creates a fresh MutableLiveData, launches a GlobalScope coroutine
 * on networkDispatcher, and posts the outcome of a private suspend fetch. Thrown exceptions and
 * bad responses become Result.Failure instead of propagating. The only shared state is the shows
 * list: refreshShows fills showsLiveData, getShows exposes it, and getShow reads its current value
 * before going to the network. The previous-episode lookup chains season and show fetches to cross
 * season boundaries.
 */
package com.quatador.flamingo.repositories.show

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.repositories.show.remote.EpisodeRequestBuilder
import com.quatador.flamingo.repositories.show.remote.EpisodeResponse
import com.quatador.flamingo.repositories.show.remote.SeasonResponse
import com.quatador.flamingo.repositories.show.remote.ShowApi
import com.quatador.flamingo.repositories.show.remote.ShowResponse
import timber.log.Timber
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * Every network fetch runs on networkDispatcher, so tests can supply their own dispatcher to
 * control when results are posted.
 */
internal class ShowRepositoryImpl(
    private val showApi: ShowApi,
    private val flamingoYConfigParameters: AppSettings,
    private val networkDispatcher: CoroutineDispatcher
) : ShowRepository {

    /**
     * Stays empty until a refreshShows call finishes, and each later refresh replaces it,
     * including with a Failure.
     */
    private val showsLiveData = MutableLiveData<Result<List<Show>>>()

    /**
     * In case filters are enabled, we are passing "itemTypes" to the request builder
     * */
    override fun getEpisode(
        episodeId: String
    ): LiveData<Result<Episode>> {
        val episodeLiveData = MutableLiveData<Result<Episode>>()
        // When filters are disabled, null is passed to the builder instead of the "itemTypes"
        // value.
        val filters = if (flamingoYConfigParameters.isInteractivityFiltersEnabled(false)) {
            "itemTypes"
        } else null
        val requestBuilder = EpisodeRequestBuilder(episodeId, filters)

        /** appending the interactivity types from the config **/
        flamingoYConfigParameters.getInteractivityTypes(false).forEach {
            requestBuilder.addVariable(it)
        }

        // The LiveData is returned before this coroutine finishes, so observers first see no value
        // and receive the Result later through postValue.
        GlobalScope.launch(networkDispatcher) {
            episodeLiveData.postValue(fetchEpisodeInternal(requestBuilder.build()))
        }
        return episodeLiveData
    }

    override fun getShow(id: String): LiveData<Result<Show>> {
        val showLiveData = MutableLiveData<Result<Show>>()
        // The cache is used only when the last refresh succeeded; an earlier failure or no refresh
        // at all sends the lookup to the network.
        val loadedShow: Show? = (showsLiveData.value as? Result.Success<List<Show>>)?.let {
            it.data.firstOrNull { show -> show.id == id }
        }

        if (loadedShow != null) {
            // postValue delivers the cached show asynchronously, so a hit arrives the same way a
            // network result does.
            showLiveData.postValue(Result.Success(loadedShow))
        } else {
            GlobalScope.launch(networkDispatcher) {
                showLiveData.postValue(fetchShowInternal(id))
            }
        }
        return showLiveData
    }

    override fun getSeason(seasonId: String): LiveData<Result<Season>> {
        val seasonLiveData = MutableLiveData<Result<Season>>()
        GlobalScope.launch(networkDispatcher) {
            seasonLiveData.postValue(fetchSeasonInternal(seasonId))
        }
        return seasonLiveData
    }

    override fun getShows(): LiveData<Result<List<Show>>> {
        return showsLiveData
    }

    override fun fetchPreviousEpisode(
        episodeId: String,
        seasonId: String,
        showId: String
    ): LiveData<Result<WatchEpisode>> {
        val episodeLiveData = MutableLiveData<Result<WatchEpisode>>()
        GlobalScope.launch(networkDispatcher) {
            episodeLiveData.postValue(fetchPreviousEpisodeInternal(episodeId, seasonId, showId))
        }
        return episodeLiveData
    }

    /**
     * Nothing is returned; the outcome reaches callers only through showsLiveData from getShows.
     * Overlapping refreshes may post in either order.
     */
    override fun refreshShows(requestParams: Map<String, String>) {
        GlobalScope.launch(networkDispatcher) {
            fetchShowsInternal(requestParams)
        }
    }

    private suspend fun fetchShowsInternal(requestParams: Map<String, String>) {
        try {
            val showsResponse = showApi.fetchShows(requestParams).await()

            if (showsResponse == null) {
                showsLiveData.postValue(Result.Failure(Exception("Shows response body is null")))
                return
            }
            if (showsResponse.data.showsList == null) {
                showsLiveData.postValue(Result.Failure(Exception("Shows response has null showlist")))
                return
            }
            // isNullOrEmpty covers both a null and an empty stream list with one failure message.
            if (showsResponse.data.showsList.streams.isNullOrEmpty()) {
                showsLiveData.postValue(Result.Failure(Exception("Shows response has no streams")))
                return
            }
            if (showsResponse.data.showsList.streams.isEmpty()) {
                showsLiveData.postValue(Result.Failure(Exception("Shows response is empty")))
                return
            }

            // Streams with null content are dropped, and the remaining content is cast to
            // ShowResponse; a cast failure throws into the catch below. Streams whose map() fails
            // are also dropped. For example, three streams with one null content and one failed
            // mapping yield a list of one show.
            val shows = showsResponse.data.showsList.streams.asSequence()
                .filter { (it.content != null) }
                .map { (it.content as ShowResponse).map() }
                .filter { it is Result.Success }
                .map { (it as Result.Success).data }
                .toList()

            // Catches the case where every stream was filtered out, such as two streams that both
            // have null content.
            if (!showsResponse.data.showsList.streams.isNullOrEmpty() && shows.isEmpty()) {
                showsLiveData.postValue(Result.Failure(Exception("No valid shows returned")))
                return
            }

            showsLiveData.postValue(Result.Success(shows))

        } catch (e: Exception) {
            // The failure replaces any earlier successful list, so getShow also loses its cache
            // after a failed refresh.
            Timber.v(e, "Can not process Shows list response")
            showsLiveData.postValue(Result.Failure(e))
        }
    }

    @VisibleForTesting
    suspend fun fetchEpisodeInternal(requestParams: Map<String, String>): Result<Episode> {
        try {
            // The request map comes from EpisodeRequestBuilder.build(), and a null body becomes a
            // Failure instead of an exception.
            val episodesResponse = showApi.fetchEpisodeWithFilters(requestParams).await()
                ?: return Result.Failure(Exception("Episode response body is null"))
            // Only the first object is used; when there is no object, content?.id is null,
            // isNullOrEmpty is true and the failure branch runs, so content is non-null in the
            // else branch.
            val content = episodesResponse.data.objects.firstOrNull()
            return if (content?.id.isNullOrEmpty()) {
                Result.Failure(Exception("Episode content object is not valid"))
            } else {
                (content!!.content as EpisodeResponse).map()
            }
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

    private suspend fun fetchShowInternal(showId: String): Result<Show> {
        try {
            val showsResponse = showApi.fetchShow(showId).await()
                ?: return Result.Failure(Exception("Show response body is null"))
            // Only the "OK" and "PARTIAL_CONTENT" statuses are accepted, and only the first
            // object's content is mapped.
            return when (showsResponse.status) {
                "PARTIAL_CONTENT", "OK" ->
                    if (showsResponse.data.objects.isEmpty()) {
                        Result.Failure(Exception("Show response is empty"))
                    } else {
                        (showsResponse.data.objects.first().content as ShowResponse).map()
                    }
                else -> Result.Failure(Exception("Error fetching contentEarn data : Invalid response status"))
            }
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

    private suspend fun fetchSeasonInternal(seasonId: String): Result<Season> {
        try {
            val seasonResponse = showApi.fetchSeason(seasonId).await()
                ?: return Result.Failure(Exception("Season response body is null"))
            // As with shows, only the first object's content is cast to SeasonResponse and mapped.
            return if (seasonResponse.data.objects.isEmpty()) {
                Result.Failure(Exception("Season response is empty"))
            } else {
                (seasonResponse.data.objects[0].content as SeasonResponse).map()
            }
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

    // When the episode is the first of its season, the previous season is searched instead
    private suspend fun fetchPreviousEpisodeInternal(episodeId: String, seasonId: String, showId: String): Result<WatchEpisode> {
        // findPreviousEpisodeInSeason clamps the index at zero, so the first episode comes back as
        // itself. With episodes [a, b, c], passing b yields a, while passing a yields a again.
        // That case is detected by the id comparison below.
        val prevInSeason = findPreviousEpisodeInSeason(episodeId, seasonId, showId)
        return when(prevInSeason) {
            is Result.Success -> if (prevInSeason.data.episode.id != episodeId)
                prevInSeason
            else
                findEpisodeInPreviousSeason(seasonId, showId)
            is Result.Failure -> prevInSeason
        }
    }

    private suspend fun findEpisodeInPreviousSeason(seasonId: String, showId: String): Result<WatchEpisode> {

        // A failed show fetch is returned as is and ends the search.
        val show = when(val fetchedShow = fetchShowInternal(showId)) {
            is Result.Success -> fetchedShow.data
            is Result.Failure -> return fetchedShow
        }

        // The index is clamped here too. With seasons [s1, s2, s3], s2 gives s1, s1 gives s1
        // itself, and an unknown id gives a Failure.
        val prevSeason: Result<SeasonInShow> = show.seasonsInShow.withIndex().firstOrNull { it.value.id == seasonId }?.let {
            Result.Success(show.seasonsInShow[max(it.index - 1, 0)])
        } ?: Result.Failure(Exception("No matching season"))


        return when(prevSeason) {
            is Result.Success -> {
                val requestId = prevSeason.data.id
                // The first season has no previous one, so the last season is used
                val prevId = if (prevSeason.data.id == seasonId) show.seasonsInShow.last().id else requestId
                // Continuing the example, s1 resolves to s3, and the result's WatchEpisode carries
                // that season id rather than the one passed in.
                findLastEpisodeInSeason(prevId, showId)
            }
            is Result.Failure -> prevSeason
        }
    }

    @VisibleForTesting
    internal suspend fun findPreviousEpisodeInSeason(episodeId: String, seasonId: String, showId: String): Result<WatchEpisode> {
        val season = when(val fetchedSeason = fetchSeasonInternal(seasonId)) {
            is Result.Success -> fetchedSeason.data
            is Result.Failure -> return Result.Failure(Exception(fetchedSeason.error))
        }

        return season.episodes.findEpisode(episodeId, seasonId, showId)
    }

    private fun List<Episode>.findEpisode(episodeId: String, seasonId: String, showId: String): Result<WatchEpisode> {
        // Returns the episode just before the match, clamped to index 0. It copies seasonId and
        // showId into the WatchEpisode and fails when no episode id matches.
        return this.withIndex().firstOrNull{ it.value.id == episodeId}?.let {
            Result.Success( WatchEpisode(this[max(it.index - 1, 0)], seasonId, showId) )
        } ?: return Result.Failure( Exception("No matching episode") )
    }

    private suspend fun findLastEpisodeInSeason(seasonId: String, showId: String): Result<WatchEpisode> {

        val season = when(val fetchedSeason = fetchSeasonInternal(seasonId)) {
            is Result.Success -> fetchedSeason.data
            is Result.Failure -> return fetchedSeason
        }

        return if (season.episodes.isEmpty()) {
            Result.Failure(Exception("Season has no episodes"))

        } else {
            // Takes the final element of the list; the empty case is handled above, so the index
            // is at least zero.
            Result.Success( WatchEpisode(season.episodes[season.episodes.size - 1], seasonId, showId) )
        }
    }

    companion object {
        private val TAG = ShowRepositoryImpl::class.java.canonicalName
    }

}
