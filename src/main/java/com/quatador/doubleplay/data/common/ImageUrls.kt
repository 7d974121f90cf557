/*
 * Plain holder for one image's original, card, thumbnail and logo urls plus its width and height.
 */
package com.quatador.doubleplay.data.common

class ImageUrls(val originalUrl: String, val largeCardUrl: String, val regularCardUrl: String,
                     val squareThumbnailUrl : String, val width : Int, val height: Int,
                     val smallLogoUrl: String, val regularLogoUrl: String)
