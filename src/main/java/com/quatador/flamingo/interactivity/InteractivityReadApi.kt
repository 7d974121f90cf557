/*
 * Declares a Retrofit GET for interactivity results. Query map entries are marked as already
 * encoded, so callers must URL-encode keys and values themselves.
 */
package com.quatador.flamingo.interactivity

import com.quatador.flamingo.interactivity.question.remote.OptionResultsDataResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface InteractivityReadApi {
    @GET("api/v1/gql/interactivity-result")
    fun getResults(@QueryMap(encoded = true) questionIds: Map<String, String>): Deferred<OptionResultsDataResponse>
}
