/*
 * Pairs a user guid with a nickname, parsed by Gson and Java-serializable.
 */
package com.yahoo.canvass.stream.data.entity.post

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Mention(
    @SerializedName("guid") val guid: String,
    @SerializedName("nickname") val nickname: String
) : Serializable
