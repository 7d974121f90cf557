/*
 * Exposes a group of identifiable fetchers and whether that group has finished.
 */
package com.quatador.doubleplay.muxer.fetcher.generic

import com.quatador.doubleplay.muxer.interfaces.Identifiable

interface FetcherBatch<out T> {
    val fetchers: List<Identifiable>
    val isComplete: Boolean
}
