/*
 * The top-level JSON body that `VideoDataFetcher` asks Gson to build, with the item page under
 * "items", metadata under "meta", and "more" and "comment_infos" blocks.
 */
package com.quatador.doubleplay.data.dataFetcher.model

import com.google.gson.annotations.SerializedName
import com.quatador.doubleplay.data.dataFetcher.model.common.CommentInfoList
import com.quatador.doubleplay.data.dataFetcher.model.common.Meta
import com.quatador.doubleplay.data.dataFetcher.model.common.MoreItems

/**
 * Only `moreResults` and `commentInfoList` are declared nullable, so responses without those
 * blocks still fit the declared types.
 */
data class StreamResponseWithMeta(@SerializedName("items") val items: BaseStreamResponse,
                                           @SerializedName("meta") val meta: Meta,
                                           @SerializedName("more") val moreResults: MoreItems?,
                                           @SerializedName("comment_infos") val commentInfoList: CommentInfoList?)
