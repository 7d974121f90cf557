/*
 * Gson wrapper for the "Earn" object, which is null when the reply leaves it out.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class EarnData(
    @SerializedName("Earn") val earn: Earn?
)
