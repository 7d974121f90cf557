/*
 * Retrofit declarations for the referral features; each call returns a Deferred Response whose
 * body is later mapped to a Result. Three calls share the path api/v1/gql/user/referral and differ
 * only in the default query value they send.
 */
package com.quatador.flamingo.repositories.invitefriends.remote

import com.quatador.flamingo.repositories.points.remote.EarnResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Referral endpoints. All of them are GraphQL queries under "api/v1/gql/user/..."
 * and require a crumb header.
 */
interface InviteFriendsApi {

    @Headers("Crumb: required")
    @GET("api/v1/gql/user/referral")
    fun fetchReferralCode(@Query("query") queryType: String = "referralCode")
            : Deferred<Response<ReferralCodeResponse>>

    /**
     * encoded = true stops Retrofit from escaping the map values again, so callers must pass
     * values that are already url-encoded.
     */
    @Headers("Crumb: required")
    @GET("api/v1/gql/user/earn")
    fun fetchReferralEarn(
        @Query("query") queryType: String = "referralEarn",
        @QueryMap(encoded = true) variables: Map<String, String>
    ): Deferred<Response<EarnResponse>>

    @Headers("Crumb: required")
    @GET("api/v1/gql/user/referral")
    fun getReferralBonus(@Query("query") queryType: String = "referrerEarn"): Deferred<Response<EarnResponse>>

    @Headers("Crumb: required")
    @GET("api/v1/gql/user/referral")
    fun isNewUser(@Query("query") queryType: String = "isNewUser")
            : Deferred<Response<ReferralNewUserResponse>>
}
