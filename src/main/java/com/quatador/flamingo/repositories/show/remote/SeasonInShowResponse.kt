/*
 * Maps a season reference inside a show into a SeasonInShow, failing with a ResponseException when
 * the id is null or empty.
 */
package com.quatador.flamingo.repositories.show.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.show.SeasonInShow

/**
 * Season type in "Show" type content objects.
 */
internal data class SeasonInShowResponse(
        @SerializedName("id") val id: String?,
        @SerializedName("title") val title: String?
) : ResultMapper<SeasonInShow> {


    override fun map(): Result<SeasonInShow> {
        val localId = id
        if (localId == null) {
            return Result.Failure(ResponseException("Season ID is null"))
        }
        if (localId.isEmpty()) {
            return Result.Failure(ResponseException("Season ID is empty"))
        }

        // Only the id is required; a missing title becomes an empty string rather than a failure.
        return Result.Success(SeasonInShow(localId, title ?: ""))
    }


}
