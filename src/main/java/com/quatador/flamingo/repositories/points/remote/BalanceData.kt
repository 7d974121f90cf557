/*
 * Gson wrapper that holds the balance object found under the JSON key "Balance".
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class BalanceData(
    @SerializedName("Balance") val balance: BalanceContainer
)
