/*
 * Gson model of an error's request URI and HTTP-style status; statusCode defaults to 0 and both
 * strings to null.
 */
package com.yahoo.canvass.stream.data.entity.error

import com.google.gson.annotations.SerializedName

data class ErrorDetails(@SerializedName("uri") val uri: String? = null,
                        @SerializedName("statusCode") val statusCode: Int = 0,
                        @SerializedName("statusMessage") val statusMessage: String? = null)
