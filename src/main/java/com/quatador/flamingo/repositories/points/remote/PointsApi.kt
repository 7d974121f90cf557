/*
 * Declares Retrofit GET endpoints for a user's points balance, earning, redeeming and activity
 * history. Each returns a Deferred wrapping the raw Response, so callers must await it and check
 * the HTTP status before reading the body.
 */
package com.quatador.flamingo.repositories.points.remote

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface PointsApi {

    @Headers("Crumb: required")
    @GET("api/v1/gql/user/balance")
    fun balance(
            @Query("query") query: String = "userBalance"
    ): Deferred<Response<BalanceResponse>>

    /**
     * With encoded = true, Retrofit sends keys and values as given, so callers must percent-encode
     * them first.
     */
    @Headers("Crumb: required")
    @GET("api/v1/gql/user/earn")
    fun contentEarn(
            @QueryMap(encoded = true) params: Map<String, String>
    ): Deferred<Response<EarnResponse>>

    @Headers("Crumb: required")
    @GET("api/v1/gql/user/redeem")
    fun redeem(
            @QueryMap(encoded = true) params: Map<String, String>
    ): Deferred<Response<RedeemResponse>>

    @Headers("Crumb: required")
    @GET("api/v1/gql/user/point-activity")
    fun getUserActivityList(
            @Query("query") query: String = "userActivity",
            @QueryMap(encoded = true) params: Map<String, String>
    ): Deferred<Response<UserActivityListResponse>>
}
