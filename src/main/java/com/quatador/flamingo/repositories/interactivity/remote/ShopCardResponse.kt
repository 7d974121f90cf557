/*
 * Turns a deserialized shop card payload into a ShopCard wrapped in a Result. map() checks the
 * required fields one at a time and returns a Failure at the first problem. When all are present,
 * it maps the nested body and turns the resultFormat text into a Question.ResultFormat. It then
 * fills in defaults for the optional fields. The type string is only checked for presence; the
 * built card's type is always SHOP_CARD.
 */
package com.quatador.flamingo.repositories.interactivity.remote

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result as Resource
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.question.Question
import com.quatador.flamingo.repositories.interactivity.shop.ShopCard
import com.quatador.flamingo.repositories.interactivity.shop.ShopCardBody
import com.quatador.flamingo.repositories.remote.StringToLongDateDeserializer

data class ShopCardResponse(

    @SerializedName("id")
    override val id: String?,

    @JsonAdapter(StringToLongDateDeserializer::class)
    @SerializedName("published")
    override val published: Long?,

    @JsonAdapter(StringToLongDateDeserializer::class)
    @SerializedName("expires")
    override val expires: Long?,

    @SerializedName("type")
    override val type: String?,

    @SerializedName("state")
    override val state: String?,

    @SerializedName("readOnly")
    override val readOnly: Boolean?,

    @SerializedName("theme")
    override val themeColor: String?,

    @SerializedName("resultFormat")
    val resultFormat: String?,

    @SerializedName("marker")
    override val marker: Long?,

    @SerializedName("shopCard")
    val shopCardResponse: ShopCardBodyResponse?,

    @SerializedName("userSelectedOptionId")
    val userSelectedOptionId: String?
) : InteractionResponse() {

    override fun map(): Resource<ShopCard> {
        // Checks run in a fixed order: id, type, readOnly, then body. Only the first missing or
        // empty field is reported, and later checks do not run.
        if (id == null) {
            return Resource.Failure(ResponseException("ShopCard's id is null"))
        }
        if (id.isEmpty()) {
            return Resource.Failure(ResponseException("ShopCard's id is empty"))
        }
        if (type == null) {
            return Resource.Failure(ResponseException("ShopCard's type is null"))
        }
        if (type.isEmpty()) {
            return Resource.Failure(ResponseException("ShopCard's type is empty"))
        }
        // readOnly has to be present because ShopCard takes a non-null Boolean. After this check,
        // the smart cast lets it be passed as is.
        if (readOnly == null) {
            return Resource.Failure(ResponseException("ShopCard's readOnly field is null"))
        }

        if (shopCardResponse == null) {
            return Resource.Failure(ResponseException("ShopCard's shopCard body is null"))
        }

        // The body is mapped before resultFormat is examined. A broken body is therefore reported
        // even when resultFormat is also invalid, and its Failure is returned unchanged.
        when (val body = shopCardResponse.map()) {
            is Resource.Failure -> {
                return body
            }
            is Resource.Success -> {
                val bodyData = body.data
                // The match is case-sensitive. Null or "" keeps HIDDEN, "NUMBER" gives NUMBER, and
                // "number" falls to else, which fails the whole mapping.
                var resultFormatEnum: Question.ResultFormat = Question.ResultFormat.HIDDEN
                resultFormat?.let { resultFormatString ->
                    when (resultFormatString) {
                        "" -> {
                            // Do nothing since the default is hidden
                        }
                        "NUMBER" -> {
                            resultFormatEnum = Question.ResultFormat.NUMBER
                        }
                        "PERCENTAGE" -> {
                            resultFormatEnum = Question.ResultFormat.PERCENTAGE
                        }
                        else -> {
                            return Resource.Failure(
                                ResponseException("ShopCard's resultFormat is unknown: $resultFormat")
                            )
                        }
                    }
                }

                // This local shadows the String property. The themeColor passed to ShopCard below
                // is the converted Int, not the raw response field.
                val themeColor = mapToThemeColor(themeColor)

                // A missing marker, published or expires becomes 0L, and a missing state becomes
                // "". Because ShopCard takes startTime from marker, a missing marker gives a start
                // time of 0.
                val interaction = ShopCard(
                    id = id,
                    marker = marker ?: 0L,
                    published = published ?: 0L,
                    expires = expires ?: 0L,
                    themeColor = themeColor,
                    type = Interaction.InteractionType.SHOP_CARD,
                    state = state ?: "",
                    readOnly = readOnly,
                    resultFormat = resultFormatEnum,
                    userSelectedOptionId = userSelectedOptionId,
                    body = bodyData
                )
                return Resource.Success(interaction)
            }
        }
    }
}
