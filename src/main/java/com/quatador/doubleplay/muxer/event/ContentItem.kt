/*
 * Holds the Gson-mapped fields shared by content items and exposes them through the Identifiable
 * properties. type and metaType both read itemType, and contentId returns id, which is built from
 * uuid, so these pairs always match. streamId is kept in a private backing field, while
 * setStreamName stores nothing.
 */
package com.quatador.doubleplay.muxer.event

import com.google.gson.annotations.SerializedName
import com.quatador.doubleplay.muxer.interfaces.Identifiable

abstract class ContentItem(
    @SerializedName("type")  var itemType: String = "undefined",
    @SerializedName("uuid")  var uuid: String = "",
    @SerializedName("context_id") var ctxId: String = "",
    @SerializedName("article_id") var articleId: String? = "") : Identifiable {
    var commentCount: Int = 0
    private var streamIdValue: String? = null
    var commentingEnabled = false

    /**
     * Open, so a subclass can report a type other than itemType.
     */
    override open val type: String
        get() = itemType

    val metaType: String
        get() = itemType

    override open val id: String
        get() = uuid ?: ""

    override open val contentId: String
        get() = id

    val contextId: String
        get() = ctxId ?: ""

    override var streamId: String?
        get() = streamIdValue
        set(streamIdParam) {
            streamIdValue = streamIdParam
        }

    /**
     * Any value written is dropped.
     */
    override fun setStreamName(streamName: String?) {
            // the stream name is not stored
    }
}
