/*
 * Gson wrapper that reads message counts from the "canvassMessages" object, null when absent.
 */
package com.yahoo.canvass.stream.data.entity.count

import com.google.gson.annotations.SerializedName

data class CanvassMessagesCount(
        @field:SerializedName("canvassMessages")
        val countWrapper: MessagesCount? = null)
