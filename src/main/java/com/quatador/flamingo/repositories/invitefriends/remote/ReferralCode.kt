/*
 * Gson model of referral data; a missing referralCode stays null.
 */
package com.quatador.flamingo.repositories.invitefriends.remote

import com.google.gson.annotations.SerializedName

data class ReferralCode(
    @SerializedName("referralCode") val referralCode: String?,
)
