/*
 * Turns a failed earn reply into a Result.Failure. When the status is "BAD_REQUEST", the errors
 * are scanned in order, and the first one whose extension code is "POINT_ACCRUAL_LIMIT_EXCEEDED"
 * gives a DailyLimitReachedException that carries the daily points maximum. If no entry matches,
 * or the list is empty, the result is a generic earn failure. Any other status, including null,
 * gives an invalid-response failure.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.DailyLimitReachedException
import timber.log.Timber

data class EarnErrorResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("errors")
    val errors: List<EarnError> = emptyList()
) :
    ResultMapper<EarnErrorResponse> {
    override fun map(): Result.Failure {
        return when (status) {
            "BAD_REQUEST" -> {
                with(errors) {
                    for (a in this) {
                        val extension = a.extensions
                        // Calling equals on the nullable code is null-safe in Kotlin, so an entry
                        // without extensions simply fails the match and does not throw.
                        if (extension?.code.equals("POINT_ACCRUAL_LIMIT_EXCEEDED")) {
                            Timber.d("daily point maxreached and limit - %d", extension?.dailyPointsMax)
                            return Result.Failure(
                                DailyLimitReachedException(
                                    "Daily point max limit reached",
                                    extension?.dailyPointsMax!!
                                )
                            )
                        }

                    }
                }
                return Result.Failure(java.lang.Exception("Unknown error in Earn call"))
            }
            else -> Result.Failure(Exception("Reason: Invalid earn response"))
        }
    }

}
