/*
 * Holds one page of stream content as JSON: the "result" array of content items and the "error"
 * object, both declared non-null.
 */
package com.quatador.doubleplay.data.dataFetcher.model

import com.google.gson.annotations.SerializedName
import com.quatador.doubleplay.data.dataFetcher.model.common.ErrorItem
import com.quatador.doubleplay.muxer.event.ContentItem

data class BaseStreamResponse(@SerializedName("result") val result: List<ContentItem>,
                                       @SerializedName("error") val error: ErrorItem)
