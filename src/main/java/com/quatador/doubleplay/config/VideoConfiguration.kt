package com.quatador.doubleplay.config

/**
 * Builder option class for Video Player
 */
data class VideoConfiguration(
        val videoSiteId: String = "",
        val videoYvapId: Int = 0,
        val videoDevType: String = "",
        var aspectRatio: Float = 0.0f,
        var videoAutoplay: Int = 1)
