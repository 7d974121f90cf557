/*
 * Gson model for the current balance: a points count, plus start and end times kept as unparsed
 * strings.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class CurrentBalance(
    @SerializedName("points") val points: Int,
    @SerializedName("startTime") val startTime: String,
    @SerializedName("endTime") val endTime: String
)
