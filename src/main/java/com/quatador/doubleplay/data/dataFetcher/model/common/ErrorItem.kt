package com.quatador.doubleplay.data.dataFetcher.model.common

import com.google.gson.annotations.SerializedName

/**
 * The error block of a legacy stream response.
 */
data class ErrorItem(@SerializedName("code") val code: Int = 0,
                     @SerializedName("message") val message: String? = null)
