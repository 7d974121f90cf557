package com.quatador.doubleplay.data.dataFetcher.model.common

import com.google.gson.annotations.SerializedName

/**
 * Wrapper for an optional JSON result list whose entries each carry a uuid.
 */
data class MoreItems constructor(@SerializedName("result") val result: List<MoreResultItem>?)
