/*
 * Declares the Retrofit calls for remote data. The path goes in through @Url and the header and
 * query maps are attached as given. The POST call also sends a raw body. Both return Response, so
 * HTTP errors arrive as unsuccessful responses rather than exceptions.
 */
package com.quatador.doubleplay.muxer.fetcher.generic

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface IRemoteDataRequest {
    @GET
    suspend fun getRemoteData(
        @Url path: String?,
        @HeaderMap headers: Map<String, String>?,
        @QueryMap params: Map<String, String>?
    ): Response<ResponseBody>

    @POST
    suspend fun getMoreRemoteData(
        @Url path: String?,
        @HeaderMap headers: Map<String, String>?,
        @QueryMap params: Map<String, String>?,
        @Body data: RequestBody
    ): Response<ResponseBody>
}
