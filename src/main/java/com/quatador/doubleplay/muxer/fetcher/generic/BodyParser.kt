package com.quatador.doubleplay.muxer.fetcher.generic

import com.google.gson.Gson

/**
 * Parses a response body into the requested class, with the given Gson or a plain one.
 */
object BodyParser {
    fun <T> parse(body: String, valueClass: Class<T>, gson: Gson?): T? {
        return (gson ?: Gson()).fromJson(body, valueClass)
    }
}
