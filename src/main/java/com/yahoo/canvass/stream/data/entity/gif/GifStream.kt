/*
 * Top-level Gson wrapper whose tumblr key holds the GifResponse.
 */
package com.yahoo.canvass.stream.data.entity.gif

import com.google.gson.annotations.SerializedName

data class GifStream(@SerializedName("tumblr") val gifResponse: GifResponse? = null)
