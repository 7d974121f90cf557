/*
 * Gson model of the crumb endpoint's reply that maps itself to a Result. It succeeds only when
 * status is "OK", data is present and the crumb is non-empty.
 */
package com.quatador.flamingo.repositories.account.crumb.model

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException

data class CrumbResponse(
    @SerializedName("status")
    private val status: String?,
    @SerializedName("data")
    private val data: Crumb?
) : ResultMapper<String> {
    override fun map(): Result<String> {
        // For example, status "OK" with Crumb "" passes this check but fails the next one, while
        // status "ERROR" fails here whatever data holds.
        return if (data != null && status == "OK") {
            val crumb = data.crumb
            if (!crumb.isNullOrEmpty()) {
                Result.Success(crumb)
            } else {
                Result.Failure(ResponseException("Crumb value is null or empty"))
            }
        } else {
            Result.Failure(ResponseException("Crumb data object is null or invalid status field"))
        }
    }
}
