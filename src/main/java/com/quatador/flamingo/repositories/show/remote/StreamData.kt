/*
 * Gson model for a typed stream: its type name and the content objects it holds.
 */
package com.quatador.flamingo.repositories.show.remote

import com.google.gson.annotations.SerializedName

internal data class StreamData<T: Any>(
    @SerializedName("streamType") val streamType: String,
    @SerializedName("stream") val streams: List<ContentObject<T>>
)
