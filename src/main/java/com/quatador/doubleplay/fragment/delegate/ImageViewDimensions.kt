/*
 * Holds the image size, square flag and corner radius passed to card binds.
 */
package com.quatador.doubleplay.fragment.delegate

data class ImageViewDimensions(val width: Int = 0, val height: Int = 0, var isSquareImage: Boolean = false, var roundingRadius: Int = 0)
