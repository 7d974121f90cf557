/*
 * Gson model for a show's seasons block: a total count plus an optional list of season entries.
 */
package com.quatador.flamingo.repositories.show.remote

import com.google.gson.annotations.SerializedName

internal data class SeasonsInShow(
    @SerializedName("totalCount") val totalCount: Int,
    @SerializedName("seasonItems") val seasons: List<SeasonInShowResponse>?
)
