package com.quatador.doubleplay.muxer.interfaces

interface FeedSource {
    /**
     * Accepts a null id and may return null, so callers handle absence.
     */
    fun getContentById(contentId: String?): IContent?
    fun getStreamList(includeHidden: Boolean): List<Identifiable?>
    val repository: FeedState
    val secondaryRepository: FeedState
    val isLoading: Boolean
    val isEndReached: Boolean
    val isError: Boolean
    fun reload()
    val count: Int
}
