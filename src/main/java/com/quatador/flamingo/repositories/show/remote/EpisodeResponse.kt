/*
 * Validates a deserialized episode object and maps it into a domain Episode, wrapped in a Result.
 * Id and duration are required, and any problem with them ends mapping with a ResponseException
 * failure; title and description default to empty strings. Thumbnail and entertainment are
 * optional: each is mapped through its own map, and a failure there becomes null instead of
 * failing the episode.
 */
package com.quatador.flamingo.repositories.show.remote

import android.util.Log
import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.remote.ThumbnailResponse
import com.quatador.flamingo.repositories.show.Entertainment
import com.quatador.flamingo.repositories.show.Episode

/**
 * Represents an episode content object.
 */
internal data class EpisodeResponse(@SerializedName("id") val id: String?,
                                    @SerializedName("title") val title: String?,
                                    @SerializedName("description") val description: String?,
                                    @SerializedName("duration") val duration: Int?,
                                    @SerializedName("thumbnail") val thumbnailResponse: ThumbnailResponse?,
                                    @SerializedName("entertainment") val entertainmentResponse: EntertainmentResponse?)
    : ResultMapper<Episode> {

    companion object {
        private val TAG = EpisodeResponse::class.java.simpleName
    }

    override fun map(): Result<Episode> {
        // The id checks run before anything else is mapped, so an episode with no id never maps
        // its thumbnail or entertainment.
        val localId = id
        if (localId == null) {
            return Result.Failure(ResponseException("Episode's id is null"))
        }
        if (localId.isEmpty()) {
            return Result.Failure(ResponseException("Episode's id is empty"))
        }

        val localDuration = duration
        // Duration must be a positive number: for example 0 or -5 fails, while 1 passes.
        if (localDuration == null) {
            return Result.Failure(ResponseException("Episode's duration is null"))
        } else if (localDuration <= 0){
            return Result.Failure(ResponseException("Episode's duration is invalid ($duration)"))
        }

        // A thumbnail that is absent or fails to map leaves the episode without one instead of
        // failing it.
        val localThumbnail = when (val result = thumbnailResponse?.map()) {
            is Result.Success -> {
                result.data
            }

            else -> null
        }

        val entertainment: Entertainment? = extractEntertainment()

        if (id.isNullOrEmpty()) {
            return Result.Failure(ResponseException("Episode requires id to play"))
        }
        val episode = Episode(id = localId,
                title = title ?: "",
                description = description ?: "",
                duration = localDuration,
                thumbnail = localThumbnail,
                entertainment = entertainment)

        return Result.Success(episode)
    }


    /**
     * Follows the same rule as the thumbnail step, but a failed entertainment mapping is also
     * logged under this class's tag.
     */
    private fun extractEntertainment(): Entertainment? {
        val entertainmentResult = entertainmentResponse?.map()
        return when (entertainmentResult) {
            is Result.Failure -> {
                Log.e(TAG, "Entertainment is invalid")
                null
            }

            is Result.Success -> {
                entertainmentResult.data
            }

            else -> null
        }
    }

}
