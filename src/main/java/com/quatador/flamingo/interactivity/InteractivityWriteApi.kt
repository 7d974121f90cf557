/*
 * Declares the same results endpoint with the same encoded query map as the read API. Here,
 * though, every request also carries the header "Crumb: required".
 */
package com.quatador.flamingo.interactivity

import com.quatador.flamingo.interactivity.question.remote.OptionResultsDataResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

interface InteractivityWriteApi {
    @Headers("Crumb: required")
    @GET("api/v1/gql/interactivity-result")
    fun getResults(@QueryMap(encoded = true) questionIds: Map<String, String>): Deferred<OptionResultsDataResponse>
}
