/*
 * Retrofit declarations for the show endpoints, each returning a Deferred that the caller awaits
 * to get the parsed body. The list call comes back wrapped in the stream envelope. The single-item
 * calls take a uuid token and come back in a content envelope.
 */
package com.quatador.flamingo.repositories.show.remote

import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

internal interface ShowApi {
    @GET("api/v1/gql/stream_view?namespace=entertainment&id=shows&version=v1")
    fun fetchShows(
        @QueryMap(encoded = true) filters: Map<String, String> = emptyMap()
    ): Deferred<ShowStreamResponse<ShowResponse>>

    @GET("api/v1/gql/content_view?namespace=entertainment&id=deeplink-show&version=v1")
    fun fetchShow(@Query("uuids") token: String): Deferred<ContentResponse<ShowResponse>>

    @GET("api/v1/gql/content_view?namespace=entertainment&id=deeplink-season&version=v1")
    fun fetchSeason(@Query("uuids") token: String): Deferred<ContentResponse<SeasonResponse>>

    @GET("api/v1/gql/content_view?namespace=entertainment&id=deeplink-episode&version=v1")
    fun fetchEpisode(@Query("uuids") token: String): Deferred<ContentResponse<EpisodeResponse>>

    /**
     * Uses the same endpoint as fetchEpisode, but every extra query parameter comes from the map,
     * which Retrofit appends without URL-encoding it again.
     */
    @GET("api/v1/gql/content_view?namespace=entertainment&id=deeplink-episode&version=v1")
    fun fetchEpisodeWithFilters(@QueryMap(encoded = true) filters: Map<String, String>): Deferred<ContentResponse<EpisodeResponse>>
}
