package com.quatador.flamingo.common.analytics

/**
 * No callback carries a timestamp, so implementers time buffering themselves.
 */
interface BufferingObserver {

    fun onBufferStart()

    fun onBufferEnd()

    fun onStall()

    fun onRecover()

}
