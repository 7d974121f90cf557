/*
 * Holds two private flags, hasMore and isCached, with no accessors.
 */
package com.quatador.doubleplay.muxer

class FetchStatus(private val hasMore: Boolean, private val isCached: Boolean)
