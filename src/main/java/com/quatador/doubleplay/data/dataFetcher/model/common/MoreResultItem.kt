package com.quatador.doubleplay.data.dataFetcher.model.common

import com.google.gson.annotations.SerializedName

/**
 * One result entry, identified by the uuid read from JSON.
 */
data class MoreResultItem constructor(@SerializedName("uuid") val uuid: String)
