/*
 * Holds request, snippet and total counts that Gson parses from the keys reqCount, snippetCount
 * and count.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import com.google.gson.annotations.SerializedName

data class NCPStreamInfo(
        @SerializedName(value = "reqCount")
        val reqCount: Int,

        @SerializedName(value = "snippetCount")
        val snippetCount: Int,

        @SerializedName(value = "count")
        val count: Int
)
