/*
 * Retrofit endpoint that fetches the drop stream view. Query map values are sent already encoded,
 * so callers must pre-encode them.
 */
package com.quatador.flamingo.repositories.drop.remote

import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface DropApi {

    @GET("api/v1/gql/stream_view?namespace=entertainment&id=drop&version=v1")
    fun fetchDrop(@QueryMap(encoded = true) queryMap: Map<String, String> = emptyMap()): Deferred<DropStreamResponse<DropResponse>>


}
