package com.quatador.doubleplay.data.dataFetcher.model.ncp

import com.google.gson.annotations.SerializedName

/**
 * Paging state of an NCP stream: the uuids of the next page, with the requested and remaining
 * counts, sent back as is to fetch that page.
 */
data class NCPPagination(
        @SerializedName("uuids") val uuids: String?,
        @SerializedName("requestedCount") val requestedCount: Int?,
        @SerializedName("remainingCount") val remainingCount: Int?)
