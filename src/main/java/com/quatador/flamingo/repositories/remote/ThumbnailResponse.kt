/*
 * Turns thumbnail data read by Gson into a Thumbnail, with the original image described by flat
 * fields and extra sizes in a nested list of ImageResolutionResponse. map() fails only when
 * originalUrl is null or empty. Other missing text becomes an empty string, and missing sizes
 * become 0. Each nested resolution runs its own map(), and any that fail are dropped rather than
 * failing the whole thumbnail.
 */
package com.quatador.flamingo.repositories.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.ImageResolution
import com.quatador.flamingo.repositories.Thumbnail

data class ThumbnailResponse(
    @SerializedName("altText")
    val altText: String?,
    @SerializedName("originalHeight")
    val originalHeight: Int?,
    @SerializedName("originalWidth")
    val originalWidth: Int?,
    @SerializedName("tag")
    val tag: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("originalUrl")
    val url: String?,
    @SerializedName("resolutions")
    val resolutions: List<ImageResolutionResponse>?
) : ResultMapper<Thumbnail> {

    override fun map(): Result<Thumbnail> {
        url ?: return Result.Failure(ResponseException("Thumbnail url is null"))
        if (url.isEmpty()) return Result.Failure(ResponseException("Thumbnail url is empty"))

        val mappedResolutions = extractResolutions()

        // The top-level fields form originalImage, which has the same ImageResolution type as the
        // list entries. Its tag comes from the thumbnail's own tag.
        return Result.Success(
            Thumbnail(
                altText = altText?: "",
                originalImage = ImageResolution(
                    height = originalHeight ?: 0,
                    tag = tag ?: "",
                    width = originalWidth ?: 0,
                    url = url
                ),
                type = type ?: "",
                imageResolutionsList = mappedResolutions
            )
        )
    }

    // Keeps only the resolutions that map successfully
    private fun extractResolutions(): List<ImageResolution> {
        // The list starts empty, so a null resolutions list gives an empty list rather than a
        // failure.
        var mappedResolutions = mutableListOf<ImageResolution>()

        resolutions?.size
        resolutions?.let {

            // For example, three entries where the second has an empty url give two Success
            // results, and the failure is discarded without notice.
            mappedResolutions =
                it
                    .map { response -> response.map() }
                    .filterIsInstance<Result.Success<ImageResolution>>()
                    .map { result -> result.data }
                    .toMutableList()
        }

        return mappedResolutions
    }
}
