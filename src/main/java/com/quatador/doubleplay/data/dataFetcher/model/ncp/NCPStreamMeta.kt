/*
 * Holds the request id Gson reads from stream metadata.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import com.google.gson.annotations.SerializedName

data class NCPStreamMeta(@SerializedName("request_id") val requestId: String?)
