/*
 * Maps a deserialized drop to a Drop domain object. A non-empty id is required, and every other
 * field gets a default when absent. The thumbnail, cover image and click-through URL are mapped
 * through their own map methods. If any of them fails, only that part is left null and the drop
 * still succeeds.
 */
package com.quatador.flamingo.repositories.drop.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.Thumbnail
import com.quatador.flamingo.repositories.drop.ClickThroughUrl
import com.quatador.flamingo.repositories.drop.Drop
import com.quatador.flamingo.repositories.remote.ThumbnailResponse

data class DropResponse (
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("clickThroughUrl")
    val clickThroughUrl: ClickThroughUrlResponse?,
    @SerializedName("thumbnail")
    val thumbnail: ThumbnailResponse?,
    @SerializedName("coverImage")
    val coverImage: ThumbnailResponse?,
    @SerializedName("entertainment")
    val entertainment: DropEntertainment?

) : ResultMapper<Drop> {
    override fun map(): Result<Drop> {

        if (id == null) {
            return Result.Failure(ResponseException("Drop id is null"))
        }

        if (id.isEmpty()) {
            return Result.Failure(ResponseException("Drop id is empty"))
        }
        val coverImage = extractCoverImage()
        val thumbnailImage = extractThumbnailImage()
        // A clickThroughUrl that fails to map becomes null here, for example one whose url is
        // empty. The Drop then gets an empty string as its url.
        val url = extractClickThroughUrl()
        return Result.Success(
            Drop(
                id,
                title ?: "",
                thumbnailImage,
                coverImage,
                entertainment?.readReceiptData?.isRead ?: false,
                url?.url ?: ""
            )
        )
    }

    /**
     * Returns the mapped thumbnail, or null when thumbnail is absent or its map result is not a
     * Success.
     */
    private fun extractThumbnailImage(): Thumbnail? {
        val map = thumbnail?.map()
        if (map is Result.Success) {
            return map.data
        }
        return null
    }

    private fun extractClickThroughUrl(): ClickThroughUrl? {
        val map = clickThroughUrl?.map()
        if (map is Result.Success) {
            return map.data
        }
        return null
    }

    private fun extractCoverImage(): Thumbnail? {
        val map = coverImage?.map()
        if (map is Result.Success) {
            return map.data
        }
        return null
    }
}
