/*
 * Holds the url, size, aspect ratio and mime type chosen for displaying an image.
 */
package com.yahoo.canvass.stream.utils

internal data class DisplayImage(var url: String? = null,
                        var width: Int = 0,
                        var height: Int = 0,
                        var aspectRatio: Float = 0f,
                        var mimeType: String? = null)
