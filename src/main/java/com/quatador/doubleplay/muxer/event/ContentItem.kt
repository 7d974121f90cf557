package com.quatador.doubleplay.muxer.event

import com.google.gson.annotations.SerializedName
import com.quatador.doubleplay.muxer.interfaces.Identifiable

/**
 * Gson fills these four properties from the JSON keys type, uuid, context_id and article_id.
 */
abstract class ContentItem(
    @SerializedName("type")  var itemType: String = "undefined",
    @SerializedName("uuid")  var uuid: String = "",
    @SerializedName("context_id") var ctxId: String = "",
    @SerializedName("article_id") var articleId: String? = "") : Identifiable {
    var commentCount: Int = 0
    private var streamIdValue: String? = null
    var commentingEnabled = false

    override val type: String
        get() = itemType

    val metaType: String
        get() = itemType

    override val id: String
        get() = uuid ?: ""

    override val contentId: String
        get() = id

    val contextId: String
        get() = ctxId ?: ""

    override var streamId: String?
        get() = streamIdValue
        set(streamIdParam) {
            streamIdValue = streamIdParam
        }

    /**
     * Reads always return an empty string, and any value written is dropped.
     */
    override var streamName: String
        get() = ""
        set(streamName) {
            // the stream name is not stored
        }
}
