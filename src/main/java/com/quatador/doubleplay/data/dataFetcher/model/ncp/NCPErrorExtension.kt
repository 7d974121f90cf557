/*
 * Holds the id, internal code and status read from an error extension object; any field may be
 * null.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import com.google.gson.annotations.SerializedName

data class NCPErrorExtension(
        @SerializedName("id") val id: String?,
        @SerializedName("internalCode") val internalCode: Int?,
        @SerializedName("status") val status: Int?
)
