/*
 * Turns a deserialized click-through URL payload into a ClickThroughUrl result. It fails when url
 * is null or empty, and an absent lang, region or site becomes an empty string.
 */
package com.quatador.flamingo.repositories.drop.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.drop.ClickThroughUrl

data class ClickThroughUrlResponse(
    @SerializedName("lang")
    val lang: String?,
    @SerializedName("region")
    val region: String?,
    @SerializedName("site")
    val site: String?,
    @SerializedName("url")
    val url: String?
) : ResultMapper<ClickThroughUrl> {
    override fun map(): Result<ClickThroughUrl> {
        // Null is checked before isEmpty so the smart cast lets url pass as non-null to the
        // constructor below.
        if (url == null) {
            return Result.Failure(ResponseException("ClickThroughUrl is null"))
        }
        if (url.isEmpty()) {
            return Result.Failure(ResponseException("ClickThroughUrl is empty"))
        }
        val clickThroughUrl = ClickThroughUrl(lang ?: "", region ?: "", site ?: "", url)
        return Result.Success(clickThroughUrl)
    }
}
