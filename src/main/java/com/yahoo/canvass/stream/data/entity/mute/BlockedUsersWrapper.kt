/*
 * Gson maps the JSON "blockedUsers" array onto a nullable list of Author objects.
 */
package com.yahoo.canvass.stream.data.entity.mute

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Author

data class BlockedUsersWrapper(
    @SerializedName("blockedUsers") var blockedUsers: List<Author>? = null
)
