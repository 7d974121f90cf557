/*
 * Link metadata parsed by Gson. It carries the same JSON keys as PostDetails except type, and
 * reuses PostBodyImage and Attribution.
 */
package com.yahoo.canvass.stream.data.entity.post

import com.google.gson.annotations.SerializedName

data class SmartLinkResponse(
    @SerializedName("url") var url: String? = null,
    @SerializedName("canonicalUrl") var canonicalUrl: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("image") var image: PostBodyImage? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("attribution") var attribution: Attribution? = null
)
