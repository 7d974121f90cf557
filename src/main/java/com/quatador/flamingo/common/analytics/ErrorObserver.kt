package com.quatador.flamingo.common.analytics

/**
 * Errors arrive as message strings only; no exception or code is passed.
 */
interface ErrorObserver {

    fun onLoadError(message: String)

    fun onPlaybackError(message: String)

    fun onNetworkError(message: String)

    fun onUnknownError(message: String)

}
