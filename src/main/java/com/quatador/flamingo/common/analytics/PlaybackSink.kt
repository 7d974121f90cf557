package com.quatador.flamingo.common.analytics

/**
 * Every callback returns Unit, so a sink cannot report failure back.
 */
interface PlaybackSink {

    fun start()


    fun reportSource(source: String)

    fun reportSourceWithIndex(source: String, index: Int)


    fun reportPosition(position: Long)


    fun pause()

    fun reportPauseWithIndex(source: String, index: Int)


    fun stop()


    fun finish()
}
