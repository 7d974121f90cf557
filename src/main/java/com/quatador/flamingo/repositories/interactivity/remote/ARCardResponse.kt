/*
 * Converts a Gson-deserialized AR card payload into an ARCard domain object, or into a
 * Result.Failure carrying a ResponseException. The required checks run in a fixed order: id, type,
 * readOnly, the nested body, then resultFormat. The first one that fails returns its own message.
 * The published and expires fields arrive as strings and become Long values through
 * StringToLongDateDeserializer during parsing. Optional fields get defaults only after every check
 * has passed.
 */
package com.quatador.flamingo.repositories.interactivity.remote

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.ar.ARCard
import com.quatador.flamingo.repositories.interactivity.question.Question
import com.quatador.flamingo.repositories.remote.StringToLongDateDeserializer

data class ARCardResponse(
    @SerializedName("id") override val id: String?,
    @SerializedName("published")@JsonAdapter(StringToLongDateDeserializer::class) override val published: Long?,
    @SerializedName("expires")@JsonAdapter(StringToLongDateDeserializer::class) override val expires: Long?,
    @SerializedName("type") override val type: String?,
    @SerializedName("state") override val state: String?,
    @SerializedName("readOnly") override val readOnly: Boolean?,
    @SerializedName("theme") override val themeColor: String?,
    @SerializedName("marker") override val marker: Long?,
    @SerializedName("augmentedReality") val arCardBodyResponse: ARCardBodyResponse?,
    @SerializedName("resultFormat") val resultFormat: String?,
    @SerializedName("themeType") val themeType: String?,
    @SerializedName("userSelectedOptionId") val userSelectedOptionId: String?
) : InteractionResponse() {
    override fun map(): Result<ARCard> {
        if (id == null) return Result.Failure(ResponseException("AR Card's id is null"))
        if (id.isEmpty()) return Result.Failure(ResponseException("AR Card's id is empty"))
        if (type == null) return Result.Failure(ResponseException("AR Card's type is null"))
        if (type.isEmpty()) return Result.Failure(ResponseException("AR Card's type is empty"))
        if (readOnly == null) return Result.Failure(ResponseException("AR Card's readOnly field is null"))
        if (arCardBodyResponse == null) return Result.Failure(ResponseException("AR Card's body is null"))

        // The body validates itself (non-empty id, displayDuration above 0). Its Failure is
        // returned unchanged, so a duration of 0 reaches the caller as the body's own "invalid"
        // message.
        val arCardBodyResult = arCardBodyResponse.map()
        if (arCardBodyResult is Result.Failure) return arCardBodyResult

        // The property is copied into a local val so the local resultFormat can reuse the name,
        // and so isNullOrEmpty can smart-cast it.
        val resultFormatInput = resultFormat
        // Matching is exact and case-sensitive. For example, null or "" becomes HIDDEN,
        // "PERCENTAGE" becomes PERCENTAGE, and "percentage" fails as unknown.
        val resultFormat = when {
            resultFormatInput.isNullOrEmpty() -> Question.ResultFormat.HIDDEN
            resultFormatInput == "NUMBER" -> Question.ResultFormat.NUMBER
            resultFormatInput == "PERCENTAGE" -> Question.ResultFormat.PERCENTAGE
            else -> return Result.Failure(ResponseException("AR Card's resultFormat is unknown: $resultFormatInput"))
        }

        // The interaction type is always AUGMENTED_REALITY, whatever non-empty type string was
        // received. A missing published, expires or marker becomes 0, and a missing state becomes
        // "". The cast to Result.Success is sound because the Failure case returned earlier.
        return Result.Success(
            ARCard(
                id,
                published?:0L,
                expires?:0L,
                Interaction.InteractionType.AUGMENTED_REALITY,
                state?:"",
                readOnly,
                mapToThemeColor(themeColor),
                marker?:0,
                resultFormat,
                userSelectedOptionId,
                (arCardBodyResult as Result.Success).data))
    }
}
