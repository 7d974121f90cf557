/*
 * Turns a Gson-parsed quiz payload into a Quiz domain object, or into a Result.Failure that
 * describes the first problem found. map() checks the required scalar fields, then maps the nested
 * question body and requires exactly one correct option. It then decodes the result format and
 * theme colour and fills defaults for the optional fields. Each failure returns at once, so later
 * steps run only on data that passed the earlier checks.
 */
package com.quatador.flamingo.repositories.interactivity.remote

import android.graphics.Color
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.question.Question
import com.quatador.flamingo.repositories.interactivity.question.QuestionBody
import com.quatador.flamingo.repositories.interactivity.question.Quiz
import com.quatador.flamingo.repositories.remote.StringToLongDateDeserializer

/**
 * Response contract for Quiz interaction.
 */
internal data class QuizResponse(
    @SerializedName("id") override val id: String?,
    @SerializedName("published")
    @JsonAdapter(StringToLongDateDeserializer::class)
    override val published: Long?,
    @SerializedName("expires")
    @JsonAdapter(StringToLongDateDeserializer::class)
    override val expires: Long?,
    @SerializedName("type") override val type: String?,
    @SerializedName("state") override val state: String?,
    @SerializedName("readOnly") override val readOnly: Boolean?,
    @SerializedName("theme") override val themeColor: String?,
    @SerializedName("resultFormat") override val resultFormat: String?,
    @SerializedName("marker") override val marker: Long?,
    @SerializedName("question") override val questionResponse: QuestionBodyResponse?,
    @SerializedName("userSelectedOptionId") override val userSelectedOptionId: String?
) : QuestionResponse() {

    /**
     * The checks run top to bottom and the first failing one wins. For example, a payload with a
     * null id and a null type reports only the id problem.
     */
    override fun map(): Result<Quiz> {
        when {
            id == null ->
                return Result.Failure(ResponseException("Quiz's id is null"))
            id.isEmpty() ->
                return Result.Failure(ResponseException("Quiz's id is empty"))
            type == null ->
                return Result.Failure(ResponseException("Quiz's type is null"))
            type.isEmpty() ->
                return Result.Failure(ResponseException("Quiz's type is empty"))
            readOnly == null ->
                return Result.Failure(ResponseException("Quiz's readOnly field is null"))
            questionResponse == null ->
                return Result.Failure(ResponseException("Poll's question body is null"))
        }

        // The `!!` cannot throw here because the null case returned above. A failure from the
        // nested question body is passed up unchanged, so its own message reaches the caller.
        val parsedQuestionResult = questionResponse!!.map()
        if (parsedQuestionResult is Result.Failure) {
            return parsedQuestionResult
        }

        val parsedQuestion = (parsedQuestionResult as Result.Success<QuestionBody>).data
        // Exactly one correct option is allowed. Options flagged [true, false, true] give 2, and
        // none flagged gives 0, and both fail the whole quiz.
        val optionsWithCorrectAnswerSize = parsedQuestion.options.filter { it.isCorrect }.size
        if (optionsWithCorrectAnswerSize != 1) {
            return Result.Failure(ResponseException("Quiz has invalid correct options count: [$optionsWithCorrectAnswerSize]"))
        }

        // The match is case-sensitive. A missing or empty format means HIDDEN, while any other
        // value, such as "number", rejects the quiz instead of falling back.
        val parsedResultFormat = when (resultFormat) {
            "NUMBER" -> Question.ResultFormat.NUMBER
            "PERCENTAGE" -> Question.ResultFormat.PERCENTAGE
            null, "" -> Question.ResultFormat.HIDDEN
            else -> return Result.Failure(ResponseException("Quiz's resultFormat is unknown: $resultFormat"))
        }

        // TRANSPARENT stays when no theme is sent or it cannot be parsed. A leading "#" is added
        // when it is absent, so "FF0000" is parsed as "#FF0000".
        var parsedThemeColor = Color.TRANSPARENT
        themeColor?.let {
            try {
                parsedThemeColor = Color.parseColor(
                    if (it.startsWith ("#")) {
                        themeColor
                    } else {
                        "#$themeColor"
                    }
                )
            } catch (e: IllegalArgumentException) {
                // Bad color format
            }
        }

        // The interaction type is fixed to QUIZ whatever the type string said. Missing published,
        // expires and marker become 0, and a missing state becomes an empty string.
        val quiz = Quiz(
            id!!,
            published ?: 0,
            expires ?: 0,
            Interaction.InteractionType.QUIZ,
            state ?: "",
            readOnly!!,
            parsedThemeColor,
            parsedResultFormat,
            marker ?: 0,
            userSelectedOptionId,
            parsedQuestion
        )

        return Result.Success(quiz)
    }
}
