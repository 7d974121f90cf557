/*
 * Pairs the raw response text with a parsed value that may be null.
 */
package com.quatador.doubleplay.muxer.fetcher.generic

interface FetchResult<out T> {
    val rawBody: String
    val data: T?
}
