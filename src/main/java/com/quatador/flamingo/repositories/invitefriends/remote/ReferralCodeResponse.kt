/*
 * Turns the referral-code response into a Result holding the code, rejecting missing data, a
 * non-OK status and a null or empty code.
 */
package com.quatador.flamingo.repositories.invitefriends.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException

/**
 * Example response:
 * {
 *   "data": {
 *     "referralCode": "..."
 *   },
 *   "status": "OK"
 * }
 */
data class ReferralCodeResponse(
    @SerializedName("status") private val status: String?,
    @SerializedName("data") private val data: ReferralCode?
) : ResultMapper<String> {

    override fun map(): Result<String> {
        // Data is checked before status, so a null data object reports this message whatever the
        // status is.
        data ?: return Result.Failure(ResponseException("referralCode data is null"))
        return when (status) {
            "OK" -> {
                data.referralCode ?: return Result.Failure(
                    ResponseException("referralCode is null")
                )

                // Example: status OK with referralCode "" fails here instead of yielding an empty
                // code.
                if (data.referralCode.isEmpty()) {
                    return Result.Failure(
                        ResponseException("referralCode is empty")
                    )
                }

                Result.Success(data.referralCode)
            }
            else -> Result.Failure(
                Exception("Reason: Invalid referralCode response")
            )
        }
    }
}
