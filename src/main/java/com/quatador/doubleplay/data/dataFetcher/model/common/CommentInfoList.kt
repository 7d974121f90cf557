package com.quatador.doubleplay.data.dataFetcher.model.common

import com.google.gson.annotations.SerializedName

/**
 * Comment counts of a legacy stream response, one entry per comments context.
 */
data class CommentInfoList(@SerializedName("result") val result: List<CommentInfo?>?) {
    data class CommentInfo(@SerializedName("context_id") val contextId: String?,
                           @SerializedName("count") val count: Int = 0,
                           @SerializedName("enabled") val enabled: Boolean = false)
}
