package com.video.player.ads.vast.http

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HttpException(message: String, cause: Throwable? = null) : Exception(message, cause)

/**
 * Plain blocking GETs; callers run them off the main thread.
 */
class HttpService(private val timeoutMs: Int = 10_000) {

    /**
     * Fetches url and hands its body to parse. Any failure to get a 2xx body is an HttpException.
     */
    @Throws(HttpException::class)
    fun <T> fetch(url: String, parse: (String) -> T): T = parse(get(url))

    /**
     * Fetches url (a pixel) and hands its body to callback.
     */
    @Throws(HttpException::class)
    fun request(url: String, callback: (String) -> Unit) = callback(get(url))

    private fun get(url: String): String {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            try {
                val code = connection.responseCode
                if (code !in 200..299) throw HttpException("HTTP $code for $url")
                return connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            throw HttpException("Request failed: $url", e)
        } catch (e: IllegalArgumentException) {
            throw HttpException("Bad url: $url", e)
        }
    }
}
