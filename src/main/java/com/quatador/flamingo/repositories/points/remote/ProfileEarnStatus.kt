/*
 * Gson model pairing a numeric status code with a message that may be null.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class ProfileEarnStatus(@SerializedName("code")
                             val code: Int,
                             @SerializedName("message")
                             val message: String?)
