/*
 * Runs a FetchRemoteDataCommand on the IO dispatcher, giving it the shared OkHttp client and an
 * optional Gson. Results reach the caller only through the callback that the command is given.
 */
package com.quatador.doubleplay.muxer.fetcher.generic

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.RequestBody

class HttpFetcher(private val httpClient: OkHttpClient, private val gson: Gson?): Fetcher {

    override suspend fun <T> fetch(
        baseUrl: String?,
        path: String?,
        headers: HashMap<String, String>?,
        params: HashMap<String, String>?,
        callback: ResponseHandler<FetchResult<T>>?,
        responseClass: Class<T>?
    ) {
        // Null URL parts become empty strings and null maps become empty maps. A null callback
        // throws NullPointerException before any request is made.
        val command = FetchRemoteDataCommand(baseUrl ?: "", path ?: "", headers ?: HashMap(), params ?: HashMap(), null, callback!!, httpClient, responseClass, gson)
        // The command runs on Dispatchers.IO, and fetch suspends until the command returns.
        withContext (Dispatchers.IO) {
            command.execute()
        }
    }

    override suspend fun <T> fetch(
        baseUrl: String?,
        path: String?,
        headers: HashMap<String, String>?,
        params: HashMap<String, String>?,
        body: RequestBody?,
        callback: ResponseHandler<FetchResult<T>>?,
        responseClass: Class<T>?
    ) {
        val command = FetchRemoteDataCommand(baseUrl ?: "", path ?: "", headers ?: HashMap(), params ?: HashMap(), body, callback!!, httpClient, responseClass, gson)
        withContext (Dispatchers.IO) {
            // The body overload calls executeNext instead of execute and passes the body through.
            command.executeNext()
        }
    }
}
