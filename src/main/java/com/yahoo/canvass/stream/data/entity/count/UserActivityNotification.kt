/*
 * Reading and typing user counts from a Gson-parsed notification, each zero when missing.
 */
package com.yahoo.canvass.stream.data.entity.count

import com.google.gson.annotations.SerializedName

data class UserActivityNotification(
        @field:SerializedName("readingUsersCount")
        val readingUsersCount: Int = 0,

        @field:SerializedName("typingUsersCount")
        val typingUsersCount: Int = 0)
