/*
 * Checks a question payload and converts it, together with its options, into a QuestionBody
 * wrapped in a Result. The map method checks the id, both durations and the presence of the option
 * list in order, and returns the first failure. Each OptionResponse goes through mapOption, which
 * logs failures, and failed options are dropped instead of failing the question. The question is
 * accepted only when at least two options remain, and missing texts become empty strings.
 */
package com.quatador.flamingo.repositories.interactivity.remote

import android.util.Log
import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result as Resource
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.interactivity.Option
import com.quatador.flamingo.repositories.interactivity.question.QuestionBody

data class QuestionBodyResponse(
        @SerializedName("id") val id : String?,
        @SerializedName("displayText") val displayText : String?,
        @SerializedName("displayDuration") val displayDuration : Long?,
        @SerializedName("resultText") val resultText : String?,
        @SerializedName("resultDuration") val resultDuration : Long?,
        @SerializedName("options") val optionResponses : List<OptionResponse>?
) : ResultMapper<QuestionBody> {

    /**
     * The display duration must be positive, but the result duration may be zero, so a
     * displayDuration of 0 fails while a resultDuration of 0 passes.
     */
    @Suppress("CascadeIf")
    override fun map() : Resource<QuestionBody> {
        if (id == null) {
            return Resource.Failure(ResponseException("Question's id is null"))
        } else if (id.isEmpty()) {
            return Resource.Failure(ResponseException("Question's id is empty"))
        } else if (displayDuration == null) {
            return Resource.Failure(ResponseException("Question's display duration is null"))
        } else if (displayDuration <= 0L) {
            return Resource.Failure(ResponseException("Question's display duration is invalid"))
        } else if (resultDuration == null) {
            return Resource.Failure(ResponseException("Question's result duration is null"))
        } else if (resultDuration < 0L) {
            return Resource.Failure(ResponseException("Question's result duration is invalid"))
        } else if (optionResponses == null) {
            return Resource.Failure(ResponseException("Question's option list is null"))
        } else {
            // Options that fail to map are logged and filtered out, so three options with one
            // invalid one give a two-option question.
            val options : MutableList<Option> = optionResponses
                    .map(this::mapOption)
                    .mapNotNull { result ->
                        return@mapNotNull (result as? Resource.Success<Option>)?.data
                    }.toMutableList()
            
            // The count is checked after filtering, so two options where one fails leave one
            // option, and the question is rejected.
            if (options.isEmpty()) {
                return Resource.Failure(ResponseException("Question's option list is empty"))
            } else if (options.size == 1) {
                return Resource.Failure(ResponseException("Question contains only one option"))
            } else {
                val questionBody = QuestionBody(
                        id,
                        displayText ?: "",
                        displayDuration,
                        resultText ?: "",
                        resultDuration,
                        options
                )

                return Resource.Success(questionBody)
            }
        }
    }

    /**
     * Returns the option's result unchanged, and logging the error is its only side effect.
     */
    private fun mapOption(response : OptionResponse) : Resource<Option> {
        val result : Resource<Option> = response.map()
        if (result is Resource.Failure) {
            Log.e(TAG, "Couldn't parse interaction. Reason: ${result.error}")
        }

        return result
    }

    companion object {
        /**
         * The simple class name, used as the log tag in mapOption.
         */
        private val TAG = QuestionBodyResponse::class.java.simpleName
    }
}
