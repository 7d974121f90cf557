/*
 * Abstracts a suspending request whose outcome reaches the caller through a callback, not a return
 * value.
 */
package com.quatador.doubleplay.muxer.fetcher.generic

import okhttp3.RequestBody

interface Fetcher {
    suspend fun <T>  fetch(baseUrl: String?, path: String?, headers: HashMap<String, String>?, params: HashMap<String, String>?, callback: ResponseHandler<FetchResult<T>>?, responseClass: Class<T>?)
    /**
     * The same as the first overload, with an optional request body added.
     */
    suspend fun <T>  fetch(baseUrl: String?, path: String?, headers: HashMap<String, String>?, params: HashMap<String, String>?, body: RequestBody?, callback: ResponseHandler<FetchResult<T>>?, responseClass: Class<T>?)
}
