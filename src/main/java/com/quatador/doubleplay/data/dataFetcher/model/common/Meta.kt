/*
 * Response metadata from JSON, holding an optional list of result items and an error.
 */
package com.quatador.doubleplay.data.dataFetcher.model.common

import com.google.gson.annotations.SerializedName

data class Meta constructor(
    @SerializedName("result") val result: List<MetaResultItem>?,
    @SerializedName("error") val error: Error)
