/*
 * Declares a loadable item feed: start returns the FeedState whose live data carries items and
 * results, alongside refresh, reload and reset.
 */
package com.quatador.doubleplay.muxer.interfaces

interface FeedSource {
    fun getContentById(contentId: String?): IContent?
    fun getStreamList(includeHidden: Boolean): List<Identifiable>
    val repository: FeedState
    fun start(): FeedState
    val isLoading: Boolean
    fun refresh(): Boolean
    fun reset()
    fun reload(): Boolean
    val count: Int
}
