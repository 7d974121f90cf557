package com.quatador.doubleplay.muxer.interfaces

/**
 * An image of a content item, with the urls chosen from its resolutions.
 */
interface IImage {
    val cardImageUrl: String
    val thumbnailUrl: String
}
