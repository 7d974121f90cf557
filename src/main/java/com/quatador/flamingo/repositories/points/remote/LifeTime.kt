/*
 * Gson model that holds the lifetime points total under the key "points".
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class LifeTime(
    @SerializedName("points") val points: Int
)
