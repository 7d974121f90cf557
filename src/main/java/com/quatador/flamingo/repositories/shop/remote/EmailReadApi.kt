package com.quatador.flamingo.repositories.shop.remote

import com.quatador.flamingo.repositories.points.remote.GetEmailResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * Every call sends the Crumb header with value required; callers normally leave query at its
 * userEmailGet default.
 */
interface EmailReadApi {
    /**
     * Gets the user email
     *
     * We gets the user email by using the user email GraphQL API
     *
     * @param query : userEmailGet
     */
    @GET("api/v1/gql/user/email")
    @Headers("Crumb: required")
    fun getUserEmail(@Query("query") query: String = "userEmailGet"): Deferred<Response<GetEmailResponse>>
}
