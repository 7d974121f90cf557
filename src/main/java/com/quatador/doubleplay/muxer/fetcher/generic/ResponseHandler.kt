/*
 * Receives the outcome of a request: the parsed value, the status, the error text, the media type
 * and the headers.
 */
package com.quatador.doubleplay.muxer.fetcher.generic

import okhttp3.Headers
import okhttp3.MediaType

interface ResponseHandler<in T> {
    suspend fun handle(
        value: T?,
        successful: Boolean,
        statusCode: Int,
        message: String?,
        errorBody: String?,
        mediaType: MediaType?,
        headers: Headers?
    ): Any?
}
