/*
 * Gson model of an error payload; the nested details object maps to ErrorDetails, and every field
 * defaults to null.
 */
package com.yahoo.canvass.stream.data.entity.error

import com.google.gson.annotations.SerializedName

data class CanvassError(@SerializedName("code") val code: String? = null,
                        @SerializedName("description") val description: String? = null,
                        @SerializedName("details") val errorDetails: ErrorDetails? = null)
