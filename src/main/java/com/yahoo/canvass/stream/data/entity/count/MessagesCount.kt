/*
 * Total count plus the numbers of typing and reading users, parsed by Gson; each is zero when
 * absent.
 */
package com.yahoo.canvass.stream.data.entity.count

import com.google.gson.annotations.SerializedName

data class MessagesCount(
        @field:SerializedName("count")
        val count: Int = 0,

        @field:SerializedName("typingUsersCount")
        val typingUsersCount: Int = 0,

        @field:SerializedName("readingUsersCount")
        val readingUsersCount: Int = 0)
