/*
 * Maps the new-user check into a Result<Boolean>, failing when data is missing or the status is
 * neither OK nor PARTIAL_CONTENT.
 */
package com.quatador.flamingo.repositories.invitefriends.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException

// Both "OK" and "PARTIAL_CONTENT" statuses are accepted.
//{
//    "data": {
//        "isNewUser": true
//    },
//    "status": "PARTIAL_CONTENT"
//}
data class ReferralNewUserResponse(
    @SerializedName("status") private val status: String?,
    @SerializedName("data") private val data: NewUserData?
) : ResultMapper<Boolean> {

    override fun map(): Result<Boolean> {
        data ?: return Result.Failure(
            ResponseException("NewUser data object is null")
        )

        // Unlike the referral-code mapper, PARTIAL_CONTENT counts as success here; any other
        // status, including null, gives a plain Exception rather than a ResponseException.
        return when (status) {
            "OK", "PARTIAL_CONTENT" -> {
                Result.Success(data.isNewUser)
            }
            else -> Result.Failure(
                Exception("Reason: Error in NewUser response")
            )
        }
    }
}
