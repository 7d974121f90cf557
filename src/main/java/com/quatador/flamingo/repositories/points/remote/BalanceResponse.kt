/*
 * Gson model for the top-level balance reply, made of a status string and the nested balance data.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class BalanceResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: BalanceData
)
