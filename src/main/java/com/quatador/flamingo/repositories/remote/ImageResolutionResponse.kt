/*
 * Turns one image size read by Gson into an ImageResolution. Only url is required, and it must be
 * non-null and non-empty. A missing height or width becomes 0, and a missing tag becomes an empty
 * string.
 */
package com.quatador.flamingo.repositories.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.ImageResolution

data class ImageResolutionResponse(
    @SerializedName("height")
    val height: Int?,
    @SerializedName("tag")
    val tag: String?,
    @SerializedName("width")
    val width: Int?,
    @SerializedName("url")
    val url: String?
) : ResultMapper<ImageResolution> {

    override fun map(): Result<ImageResolution> {
        // An empty url fails the same way as a null one, so every ImageResolution built here has a
        // non-empty url.
        url ?: return Result.Failure(ResponseException("Thumbnail url is null"))
        if (url.isEmpty()) return Result.Failure(ResponseException("Thumbnail url is empty"))

        return Result.Success(
            ImageResolution(
                height = height ?: 0,
                tag = tag ?: "",
                width = width ?: 0,
                url = url
            )
        )
    }
}
