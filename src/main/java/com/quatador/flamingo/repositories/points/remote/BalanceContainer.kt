/*
 * Gson model that pairs the current balance period with the lifetime points total.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class BalanceContainer(
    @SerializedName("current") val current: CurrentBalance,
    @SerializedName("lifeTime") val lifeTime: LifeTime
)
