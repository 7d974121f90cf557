package com.quatador.doubleplay.muxer.fetcher.generic

import android.util.Log
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Response

class ParsedResponse<T> (
    response: Response<ResponseBody>,

    private val valueClass: Class<T>?,

    gson: Gson?
): FetchResult<T> {
    private val TAG = ParsedResponse::class.java.simpleName

    private var successful = response.isSuccessful

    private var statusCode = response.code()

    private val message: String = response.message()

    /**
     * The body stream can be read only once, so its text is kept here; for an error response the
     * error body is kept instead, and a missing body becomes an empty string. The error body is
     * peeked, not consumed: FetchRemoteDataCommand reads it again for the callback.
     */
    override val rawBody: String = response.body()?.string()
        ?: response.errorBody()?.let { it.source().peek().readString(it.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8) }
        ?: ""

    private var parsed: T? = null

    override val data: T?
        get() = parsed

    init {
        try {
            if (valueClass != null && successful) {
                this.parsed = BodyParser.parse(this.rawBody, valueClass, gson)
            }
        } catch (e: Exception) {
            // A body that cannot be parsed marks the response as failed
            Log.e(TAG, "Parsing exception!", e)
            successful = false
            // -1 lies outside the range of HTTP status codes.
            statusCode = -1
        }
    }
}
