package com.quatador.doubleplay.muxer.interfaces

/**
 * One sized variant of an image: its tag (e.g. "original", "fit-width-640"), url and size.
 */
interface IResolution {
    val height: Int
    val tag: String
    val url: String
    val width: Int
    val isOriginal: Boolean
}
