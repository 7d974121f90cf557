/*
 * Performs one HTTP call through a Retrofit service built for the base URL and client: either a
 * GET with headers and query params, or a POST that also sends the request body. The outcome goes
 * to the response callback. A received response is wrapped with the response class and Gson, and
 * its error body is read. When the call failed without a status message, a message is taken from
 * the error body's JSON. Errors raised before the callback is reached are reported to the same
 * callback with no response and status -1, or 408 for timeouts, while coroutine cancellation is
 * rethrown.
 */
package com.quatador.doubleplay.muxer.fetcher.generic

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

class FetchRemoteDataCommand<T>(val baseUrl: String,
                                val path: String,
                                var headers: HashMap<String, String>,
                                var params: HashMap<String, String>,
                                val body: RequestBody?,
                                var callback: ResponseHandler<FetchResult<T>>,
                                var httpClient: OkHttpClient,
                                private val responseClass: Class<T>?,
                                val gson: Gson?

) {
    private val tag = "FetchRemoteDataCommand"
    suspend fun execute(){
        val request = ServiceFactory.create(IRemoteDataRequest::class.java, baseUrl, httpClient)
        // Records whether the callback was reached, so the catch below can tell a failed request
        // apart from a callback that threw.
        var handled = false
        try {
            request.getRemoteData(path, headers, params).let {
                try {

                    val h = it.headers()
                    val r = ParsedResponse<T>(it, responseClass, gson)
                    // Read into a string here because a response body can be consumed only once;
                    // Retrofit gives null for successful responses.
                    val errorBody = it.errorBody()?.string()
                    val success = it.isSuccessful
                    val contentType = it.body()?.contentType()
                    val statusCode = it.code()
                    var message = it.message()

                    if(!success && TextUtils.isEmpty(message)){
                        message = parseErrorMessage(errorBody)
                    }
                    handled = true
                    callback.handle(r, success, statusCode, message, errorBody, contentType, h)
                } finally {
                    // Runs whether the callback returns or throws, closing the body so its
                    // connection can be released.
                    it.body()?.close()
                }
            }
        } catch (e: Throwable) {
            // Rethrown so the calling coroutine is cancelled rather than the callback receiving a
            // failure.
            if (e is CancellationException) throw e
            // The callback already has this response's outcome; its own failure is not a second one.
            if (handled) {
                Log.e(tag, "+++ callback failed", e)
                return
            }
            // Report the failure to the callback; timeouts are reported as HTTP 408.
            val statusCode = if (e is SocketTimeoutException) {
                HttpURLConnection.HTTP_CLIENT_TIMEOUT
            } else {
                -1
            }
            callback.handle(null, false, statusCode, e.message ?: "", null, null, null)
        }
    }

    /**
     * responsible for fetching the next remote data using the params passed to FetchRemoteDataCommand
     */
    suspend fun executeNext(){
        val request = ServiceFactory.create(IRemoteDataRequest::class.java, baseUrl, httpClient)
        var handled = false
        try {
            // The body must be set for this call; a null body throws before any request is sent
            // and, as nothing was handled yet, reaches the callback as a failure with status -1.
            request.getMoreRemoteData(path, headers, params, body!!).let {
                try {
                    val h = it.headers()
                    val r = ParsedResponse<T>(it, responseClass, gson)
                    val errorBody = it.errorBody()?.string()
                    val success = it.isSuccessful
                    val contentType = it.body()?.contentType()
                    val statusCode = it.code()
                    var message = it.message() ?: ""

                    if(!success && TextUtils.isEmpty(message)){
                        message = parseErrorMessage(errorBody)
                    }
                    handled = true
                    callback.handle(r, success, statusCode, message, errorBody, contentType, h)
                } finally {
                    it.body()?.close()
                }
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            // As in execute, a throw from the callback is only logged, so the callback is not
            // invoked a second time for the same call.
            if (handled) {
                Log.e(tag, "+++ callback failed", e)
                return
            }
            // Report the failure to the callback; timeouts are reported as HTTP 408.
            val statusCode = if (e is SocketTimeoutException) {
                HttpURLConnection.HTTP_CLIENT_TIMEOUT
            } else {
                -1
            }

            callback.handle(null, false, statusCode, e.message ?: "", null, null, null)
        }

    }

    companion object{
        private fun parseErrorMessage(errorBody: String?): String {
            /*
             * Parsing is expensive, so this is only called for unsuccessful
             * responses that come without a message.
             */
            return try {
                var errorMessage = ""
                if (TextUtils.isEmpty(errorBody)) {
                    return ""
                }
                try {
                    val parsedData = JsonParser().parse(errorBody)
                    // Throws for a JSON array or primitive, and parse throws for malformed text;
                    // both are caught below, logged, and give an empty message.
                    val spid = parsedData.asJsonObject
                    // Takes "error" first and falls back to "message". Each is the element's JSON
                    // text, so {"error":"bad"} yields "bad" with its quote marks kept.
                    errorMessage = if (spid.get("error") != null) spid["error"].toString() else ""
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = if (spid.get("message") != null) spid["message"].toString() else ""
                    }
                } catch (e: java.lang.Exception) {
                    Log.e("FetchRemoteDataCommand", "+++ unable to parse error $errorBody")
                }
                errorMessage
            } catch (t: Throwable) {
                ""
            }
        }
    }
}
