/*
 * Same count shape as for messages, read from "canvassReplies" instead.
 */
package com.yahoo.canvass.stream.data.entity.count

import com.google.gson.annotations.SerializedName

data class CanvassRepliesCount(
        @field:SerializedName("canvassReplies")
        val countWrapper: MessagesCount? = null)
