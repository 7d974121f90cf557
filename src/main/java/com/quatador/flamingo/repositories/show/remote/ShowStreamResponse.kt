/*
 * Gson envelope for stream calls, holding the typed show list and a status string.
 */
package com.quatador.flamingo.repositories.show.remote

import com.google.gson.annotations.SerializedName

internal class ShowStreamResponse<T: Any>(
    @SerializedName("data") val data: ShowList<T>,
    @SerializedName("status") val status: String
)
