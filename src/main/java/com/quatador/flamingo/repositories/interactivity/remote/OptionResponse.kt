package com.quatador.flamingo.repositories.interactivity.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.interactivity.Option

/**
 * Gson model of one option of a question. map() rejects a missing or empty id; a missing text
 * becomes "", a missing correct flag false and a missing order 0.
 */
data class OptionResponse(
        @SerializedName("id") val id: String?,
        @SerializedName("displayText") val displayText: String?,
        @SerializedName("isCorrect") val isCorrect: Boolean?,
        @SerializedName("displayOrder") val displayOrder: Int?
) : ResultMapper<Option> {

    override fun map(): Result<Option> {
        if (id == null) {
            return Result.Failure(ResponseException("Option's id is null"))
        }
        if (id.isEmpty()) {
            return Result.Failure(ResponseException("Option's id is empty"))
        }
        return Result.Success(Option(id, displayText ?: "", isCorrect ?: false, displayOrder ?: 0))
    }
}
