/*
 * Gson model for one show that turns itself into a domain Show through ResultMapper. map() first
 * requires a non-empty id and title. It then maps each optional image, the seasons and the latest
 * episode through their own map(), and a failed image just stays null. The show is rejected when
 * the latest episode is missing or has no id, or when no season mapped; description and summary
 * fall back to empty strings.
 */
package com.quatador.flamingo.repositories.show.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.Thumbnail
import com.quatador.flamingo.repositories.remote.ThumbnailResponse
import com.quatador.flamingo.repositories.show.Episode
import com.quatador.flamingo.repositories.show.SeasonInShow
import com.quatador.flamingo.repositories.show.Show

internal data class ShowResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("summary") val summary: String?,
    @SerializedName("logoImage") val logoImage: ThumbnailResponse?,
    @SerializedName("teaserImage") val teaserImage: ThumbnailResponse?,
    @SerializedName("coverImage") val coverImage: ThumbnailResponse?,
    @SerializedName("titleImage") val titleImage: ThumbnailResponse?,
    @SerializedName("seasons") val seasonResponses: SeasonsInShow?,
    @SerializedName("latestEpisode") val latestEpisode: EpisodeResponse?
) : ResultMapper<Show> {


    override fun map(): Result<Show> {
        // The checks run in this order, so the first failure found is the one returned. A null id
        // and an empty id give different messages.
        val showId = id ?: return Result.Failure(ResponseException("Show id is null"))
        if (showId.isEmpty()) {
            return Result.Failure(ResponseException("Show id is empty"))
        }

        val showTitle = title ?: return Result.Failure(ResponseException("Show's title is null"))
        if (showTitle.isEmpty()) {
            return Result.Failure(ResponseException("Show's title is empty"))
        }


        val teaserImage = extractTeaserImage()
        val coverImage = extractCoverImage()
        val logoImage = extractLogoImage()
        val titleImage = extractTitleImage()
        val seasons = extractSeasonsInShow()
        val latestEpisode = extractLatestEpisode()

        // latestEpisode is null both when the field is absent and when its own mapping failed, so
        // either case ends here.
        if (latestEpisode == null || latestEpisode.id.isNullOrEmpty()) {
            return Result.Failure(ResponseException("Latest episode is empty"))
        }

        // This list is also empty when every season failed to map, not only when it is absent; for
        // example, two seasons that both fail give an empty list and the show is rejected.
        if (seasons.isEmpty()) {
            return Result.Failure(ResponseException("There are no seasons in show"))
        }

        return Result.Success(
            Show(
                id = showId,
                title = showTitle,
                description = description.orEmpty(),
                logoImage = logoImage,
                teaserImage = teaserImage,
                coverImage = coverImage,
                titleImage = titleImage,
                seasonsInShow = seasons,
                latestEpisode = latestEpisode,
                summary = summary.orEmpty()
            )
        )
    }

    /**
     * A mapping failure is dropped and treated the same as a missing image: null.
     */
    private fun extractCoverImage(): Thumbnail? {
        val result = coverImage?.map()
        return if (result is Result.Success) result.data else null
    }

    private fun extractTeaserImage(): Thumbnail? {
        val result = teaserImage?.map()
        return if (result is Result.Success) result.data else null
    }

    private fun extractLogoImage(): Thumbnail? {
        val result = logoImage?.map()
        return if (result is Result.Success) result.data else null
    }

    private fun extractTitleImage(): Thumbnail? {
        val result = titleImage?.map()
        return if (result is Result.Success) result.data else null
    }

    // Seasons that fail to map are skipped
    private fun extractSeasonsInShow(): List<SeasonInShow> = seasonResponses?.seasons
        ?.map { it.map() }
        ?.filterIsInstance<Result.Success<SeasonInShow>>()
        ?.map { it.data }
        ?: emptyList()

    /**
     * Like the image helpers, this drops the failure reason and returns null, so map() only
     * reports a generic message.
     */
    private fun extractLatestEpisode(): Episode? {
        val result = latestEpisode?.map()
        return if (result is Result.Success) result.data else null
    }
}
