package com.quatador.flamingo.repositories.show.remote

import com.google.gson.annotations.SerializedName

/**
 * Toplevel data structure that contains the list of ContentObjects
 */
internal data class ContentData<T>(
        @SerializedName("contents")
        val objects: List<ContentObject<T>>
)
