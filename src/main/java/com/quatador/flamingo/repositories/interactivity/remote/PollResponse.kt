/*
 * Converts a deserialized poll payload into a domain Poll, returned as a Result that is either
 * Success or Failure. The map method checks the required fields in a fixed order and returns the
 * first failure it finds. It then hands the nested question payload to QuestionBodyResponse.map
 * and passes on any failure from it. Last, it resolves the result format and theme color and fills
 * defaults for the optional fields. The published and expires values are read through
 * StringToLongDateDeserializer when the payload is deserialized.
 */
package com.quatador.flamingo.repositories.interactivity.remote

import android.graphics.Color
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result as Resource
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.question.Poll
import com.quatador.flamingo.repositories.interactivity.question.Question
import com.quatador.flamingo.repositories.interactivity.question.QuestionBody
import com.quatador.flamingo.repositories.remote.StringToLongDateDeserializer

data class PollResponse(
        @SerializedName("id") override val id : String?,
        @SerializedName("published") @JsonAdapter(StringToLongDateDeserializer::class) override val published : Long?,
        @SerializedName("expires") @JsonAdapter(StringToLongDateDeserializer::class) override val expires : Long?,
        @SerializedName("type") override val type : String?,
        @SerializedName("state") override val state : String?,
        @SerializedName("readOnly") override val readOnly : Boolean?,
        @SerializedName("theme") override val themeColor : String?,
        @SerializedName("resultFormat") override val resultFormat : String?,
        @SerializedName("marker") override val marker : Long?,
        @SerializedName("question") override val questionResponse : QuestionBodyResponse?,
        @SerializedName("userSelectedOptionId") override val userSelectedOptionId : String?
) : QuestionResponse() {

    /**
     * Checks run in the order id, type, readOnly, question body, and only the first problem is
     * reported; for example, a payload with a null id and a null type fails with the id message
     * alone.
     */
    @Suppress("CascadeIf")
    override fun map() : Resource<Poll> {
        if (id == null) {
            return Resource.Failure(ResponseException("Poll's id is null"))
        } else if (id.isEmpty()) {
            return Resource.Failure(ResponseException("Poll's id is empty"))
        } else if (type == null) {
            return Resource.Failure(ResponseException("Poll's type is null"))
        } else if (type.isEmpty()) {
            return Resource.Failure(ResponseException("Poll's type is empty"))
        } else if (readOnly == null) {
            return Resource.Failure(ResponseException("Poll's readOnly field is null"))
        } else if (questionResponse == null) {
            return Resource.Failure(ResponseException("Poll's question body is null"))
        } else {
            // The question body is checked only after the poll's own fields pass, and its failure
            // is returned with its original error, so the caller sees the question-level message.
            val questionResult : Resource<QuestionBody> = questionResponse.map()
            if (questionResult is Resource.Failure) {
                return Resource.Failure(questionResult.error)
            }

            // A Failure has already returned above, so this reads the data of the successful
            // result.
            val questionBody : QuestionBody = (questionResult as Resource.Success<QuestionBody>).data
            val resultFormat : Question.ResultFormat = when (resultFormat) {
                // A missing or empty format means HIDDEN, while matching of other values is exact
                // and case-sensitive, so "percentage" reaches the else branch and fails the whole
                // poll.
                null, "" -> Question.ResultFormat.HIDDEN
                "PERCENTAGE" -> Question.ResultFormat.PERCENTAGE
                "NUMBER" -> Question.ResultFormat.NUMBER
                else -> return Resource.Failure(ResponseException("Poll's resultFormat is unknown: $resultFormat"))
            }

            // An absent theme gives 0, the same value as Color.TRANSPARENT.
            val themeColor : Int = if (themeColor == null) {
                0
            } else {
                try {
                    Color.parseColor(
                            if (themeColor.startsWith("#")) {
                                themeColor
                            } else {
                                "#$themeColor"
                            }
                    )
                } catch (exception : IllegalArgumentException) {
                    0
                }
            }

            // The type is always POLL, whatever the payload's type string says; that string only
            // had to be non-empty. Published, expires and marker default to 0, state defaults to
            // an empty string, and userSelectedOptionId stays nullable.
            val poll = Poll(
                    id,
                    published ?: 0,
                    expires ?: 0,
                    Interaction.InteractionType.POLL,
                    state ?: "",
                    readOnly,
                    themeColor,
                    resultFormat,
                    marker ?: 0L,
                    userSelectedOptionId,
                    questionBody
            )

            return Resource.Success(poll)
        }
    }
}
