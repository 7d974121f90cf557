package com.quatador.flamingo.common

interface Playback {
    fun isReady(): Boolean
    fun isPlaying(): Boolean
    fun isPaused(): Boolean
    fun isEnded(): Boolean
    fun isBuffering(): Boolean
    fun isLooping(): Boolean
    fun setLooping(looping: Boolean)
    fun isPlayWhenReady(): Boolean
    fun setPlayWhenReady(playWhenReady: Boolean)
    /**
     * Position and start position are nullable, so callers must handle a missing value.
     */
    fun getStartPosition(): Long?
    fun getPosition(): Long?
    fun prepare()
    fun play()
    fun release()
    fun stop()
    fun seekTo(position: Long)
    fun setStartPosition(position: Long)
    fun setMuted(isMuted: Boolean)
}
