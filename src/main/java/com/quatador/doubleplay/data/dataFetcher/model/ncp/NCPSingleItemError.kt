package com.quatador.doubleplay.data.dataFetcher.model.ncp

import com.google.gson.annotations.SerializedName

/**
 * A data class to handle NCP error scenario for single item
 */
data class NCPSingleItemError(
        @SerializedName(value = "message")
        val message: String?,

        @SerializedName(value = "extensions")
        val errorExtensions: NCPErrorExtension?
)
