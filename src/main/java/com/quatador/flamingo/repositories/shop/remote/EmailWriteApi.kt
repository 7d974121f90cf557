package com.quatador.flamingo.repositories.shop.remote

import com.quatador.flamingo.repositories.points.remote.SetEmailResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Setting uses GET on the same path as reading, with query userEmailSet; map entries go out
 * already encoded, unescaped by Retrofit.
 */
interface EmailWriteApi {
    /**
     * Sets the user email
     *
     * We sets the user email by using the user email GraphQL API
     *
     * @param query : userEmailSet
     */
    @GET("api/v1/gql/user/email")
    @Headers("Crumb: required")
    fun setUserEmail(
        @Query("query") query: String = "userEmailSet",
        @QueryMap(encoded = true) map: Map<String, String>
    ): Deferred<Response<SetEmailResponse>>
}
