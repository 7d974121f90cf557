package com.quatador.flamingo.repositories.show.remote

import com.google.gson.annotations.SerializedName

/**
 * Represents a response from content api
 */
internal class ContentResponse<T>(
    @SerializedName("data") val data: ContentData<T>,
    @SerializedName("status") val status: String
)
