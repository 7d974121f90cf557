/*
 * Maps an earn reply to a Result of Earn. A null data object fails first, before the status is
 * looked at. After that, only "OK" or "PARTIAL_CONTENT" with a present Earn object gives a
 * success. A missing Earn object gives a ResponseException, and any other status, including null,
 * gives a plain exception.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException

data class EarnResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("data") val data: EarnData?
) : ResultMapper<Earn> {
    override fun map(): Result<Earn> {

        return when {
            (data == null) -> {
                Result.Failure(ResponseException("Earn data object is null or invalid status field"))
            }
            else -> {
                when (status) {
                    "OK", "PARTIAL_CONTENT" -> {
                        // With a matching status the result still depends on earn: a null earn
                        // falls through the elvis operator to a failure.
                        data.earn?.let {
                            Result.Success(it)
                        } ?: Result.Failure(ResponseException("Earn object is null"))
                    }
                    else -> {
                        Result.Failure(java.lang.Exception("Reason: Invalid earn response"))
                    }
                }
            }
        }
    }

}
