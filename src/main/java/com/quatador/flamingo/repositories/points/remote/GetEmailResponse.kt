/*
 * Maps an email lookup reply to a Result of String and never reads the status field. The checks
 * run in order (null data, null email, then empty email), and each one gives its own
 * ResponseException; only a non-empty email succeeds.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException

data class GetEmailResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("data") val data: GetEmailData?
) : ResultMapper<String> {
    override fun map(): Result<String> {

        return if(data == null){
            Result.Failure(ResponseException("Email data is null"))
        }else{
            val email = data.email
            if(email == null){
                Result.Failure(ResponseException("Email is null"))
            }else{
                // isEmpty checks length only, so an email made only of spaces still counts as a
                // success.
                if(email.isEmpty()){
                    Result.Failure(ResponseException("Email is empty"))
                }else{
                    Result.Success(email)
                }
            }
        }

    }
}
