/*
 * Generic wrapper for one stream entry, holding its id, type tags and a nullable payload of type
 * T.
 */
package com.quatador.flamingo.repositories.drop.remote

import com.google.gson.annotations.SerializedName

data class DropContentObject<T>(
    @SerializedName("id")
    val id: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("contentType")
    val contentType: String?,
    @SerializedName("content")
    val content: T?
)
