/*
 * Gson target for one stream response: its naming, info, metadata, pagination, and the item list
 * mapped from the JSON key stream.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import com.google.gson.annotations.SerializedName

data class NCPStreamWithInfo(
        @SerializedName("streamType") val streamType: String?,
        @SerializedName("streamName") val streamName: String?,
        @SerializedName("streamInfo") val streamInfo: NCPStreamInfo,
        @SerializedName("streamMeta") val streamMeta: NCPStreamMeta?,
        @SerializedName("pagination") val pagination: NCPPagination?,
        @SerializedName("stream") val items: List<NCPStreamItem>?)
