/*
 * Holds the episode list and total count from a season's JSON, either of which may be absent.
 */
package com.quatador.flamingo.repositories.show.remote

import com.google.gson.annotations.SerializedName

internal class Episodes(@SerializedName("totalCount") val totalCount: Int?,
                   @SerializedName("episodeItems") val episodeItems: List<EpisodeResponse>?
)
