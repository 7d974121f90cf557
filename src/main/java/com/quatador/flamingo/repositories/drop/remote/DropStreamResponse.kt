/*
 * Top-level drop API response, holding the data payload and a status string.
 */
package com.quatador.flamingo.repositories.drop.remote

import com.google.gson.annotations.SerializedName

class DropStreamResponse < T > (
    @SerializedName("data")
    val data: DropList<T>?,
    @SerializedName("status")
    val status: String?
)
