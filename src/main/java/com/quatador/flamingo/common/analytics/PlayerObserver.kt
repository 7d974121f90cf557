package com.quatador.flamingo.common.analytics

/**
 * Callbacks take no arguments, so position or state comes from elsewhere.
 */
interface PlayerObserver {

    fun onPlay()

    fun onPause()

    fun onSeek()

    fun onEnd()

}
