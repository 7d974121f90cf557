/*
 * Turns the Gson-decoded interactive metadata of an episode into domain models through
 * ResultMapper.map. InteractiveMetadataResponse delegates to InteractiveCollectionResponse, which
 * checks the id and type, maps each item, and fills defaults for missing fields.
 */
package com.quatador.flamingo.repositories.interactivity.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.interactivity.InteractiveCollection
import com.quatador.flamingo.repositories.interactivity.InteractiveMetadata
import com.quatador.flamingo.repositories.interactivity.Interaction
import timber.log.Timber

/**
 * Gson model of an episode's "interactiveMetadata". A missing collection maps to metadata without
 * one; a collection that fails to map fails the metadata.
 */
data class InteractiveMetadataResponse(
        @SerializedName("interactiveCollection") val interactiveCollectionResponse: InteractiveCollectionResponse?
) : ResultMapper<InteractiveMetadata> {

    override fun map(): Result<InteractiveMetadata> {
        // A null collection is a success, with null as the metadata's collection.
        val response = interactiveCollectionResponse ?: return Result.Success(InteractiveMetadata(null))
        return when (val collection = response.map()) {
            is Result.Failure -> collection
            is Result.Success -> Result.Success(InteractiveMetadata(collection.data))
        }
    }
}

/**
 * Gson model of an interactive collection. Items are decoded by their "type" field (the Gson
 * instance carries interactionAdapterFactory); items that fail to map are logged and dropped.
 */
data class InteractiveCollectionResponse(
        @SerializedName("contentUuid") val contentUuid: String?,
        @SerializedName("id") val id: String?,
        @SerializedName("type") val type: String?,
        @SerializedName("updated") val updated: Long?,
        @SerializedName("itemCount") val itemCount: Int?,
        @SerializedName("items") val items: List<InteractionResponse>?
) : ResultMapper<InteractiveCollection> {

    override fun map(): Result<InteractiveCollection> {
        // An id that is null or empty fails the whole collection, and with it the metadata.
        if (id.isNullOrEmpty()) {
            return Result.Failure(ResponseException("InteractiveCollection's id is null or empty"))
        }
        // A null or empty type means GENERAL. Any other value must match an enum constant's name
        // exactly, case included, or the collection fails.
        val collectionType = when (type) {
            null, "" -> InteractiveCollection.CollectionType.GENERAL
            else -> InteractiveCollection.CollectionType.values().firstOrNull { it.name == type }
                    ?: return Result.Failure(ResponseException("InteractiveCollection's type is unknown: $type"))
        }
        // A mapped item that is not an Interaction is also dropped, through the safe cast.
        val interactions = items.orEmpty().mapNotNull { item ->
            when (val result = item.map()) {
                is Result.Success -> result.data as? Interaction
                is Result.Failure -> {
                    Timber.e("Couldn't parse interaction. Reason: ${result.error}")
                    null
                }
            }
        }
        // itemCount falls back to the number of items kept, not the number received: three
        // received items with one failing give 2. A missing updated becomes 0.
        return Result.Success(InteractiveCollection(
                contentUuid = contentUuid ?: "",
                id = id,
                type = collectionType,
                updated = updated ?: 0L,
                itemCount = itemCount ?: interactions.size,
                items = interactions))
    }
}
