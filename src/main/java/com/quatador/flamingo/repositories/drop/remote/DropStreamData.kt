/*
 * Stream container tagged by streamType, whose JSON "stream" array holds DropContentObject
 * entries.
 */
package com.quatador.flamingo.repositories.drop.remote

import com.google.gson.annotations.SerializedName

data class DropStreamData < T > (
    @SerializedName("streamType")
    val streamType: String?,
    @SerializedName("stream")
    val streams: List<DropContentObject<T>>?
)
