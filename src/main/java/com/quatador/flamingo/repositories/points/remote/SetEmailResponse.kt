/*
 * Parsed set-email reply that maps itself to a Result holding the email-set flag.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException

data class SetEmailResponse (
        @SerializedName("status")
        val status: String?,
        @SerializedName("data")
        val data: SetEmailData?
) : ResultMapper<Boolean> {
    override fun map(): Result<Boolean> {
        // Null data fails first. A non-null flag returns Success, even when it is false, and only
        // a null flag reaches the failure below.
        val emailData = data ?: return Result.Failure(ResponseException("Email data is null"))
        emailData.isEmailSet?.let {
            return Result.Success(it)
        }
        return Result.Failure(ResponseException("isEmailSet value is null"))
    }
}
