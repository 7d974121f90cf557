/*
 * Gson model for one earn error entry, with optional extension details.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class EarnError(
    @SerializedName("extensions") val extensions: ErrorExtensions?
)
