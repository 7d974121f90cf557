/*
 * Gson model for error details: an error code and the daily points maximum.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class ErrorExtensions(
    @SerializedName("code")
    val code: String,
    @SerializedName("dailyPointsMax")
    val dailyPointsMax: Int
)
