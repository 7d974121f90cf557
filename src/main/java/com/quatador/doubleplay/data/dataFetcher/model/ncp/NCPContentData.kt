/*
 * Gson model holding the list of stream items found under the contents key.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import com.google.gson.annotations.SerializedName

data class NCPContentData(
    @SerializedName("contents")
    val contentsList: List<NCPStreamItem>
)
