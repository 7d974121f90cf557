package com.quatador.flamingo.common

interface Playback {
    val isReady: Boolean
    val isPlaying: Boolean
    val isPaused: Boolean
    val isEnded: Boolean
    val isBuffering: Boolean
    var isLooping: Boolean
    var isPlayWhenReady: Boolean
    /**
     * Duration and position are nullable, so callers must handle a missing value.
     */
    val duration: Long?
    val position: Long?
    fun prepare()
    fun play()
    fun release()
    fun stop()
    fun seekTo(position: Long)
    fun setStartPosition(position: Long)
    fun setMuted(isMuted: Boolean)
}
