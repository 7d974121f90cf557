package com.quatador.flamingo.repositories.show.remote

import com.google.gson.annotations.SerializedName

/**
 * A data class that represents an object following content api's JSON data structure.
 */
internal data class ContentObject<T>(
        @SerializedName("id") val id: String,
        @SerializedName("type") val type: String,
        @SerializedName("content") val content: T
)
