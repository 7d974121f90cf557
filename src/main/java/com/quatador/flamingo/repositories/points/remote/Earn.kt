/*
 * Gson model for an earn result: the points awarded and an optional status.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class Earn(
    @SerializedName("points")
    val points: Int,
    @SerializedName("status")
    val status: ProfileEarnStatus?
)
