/*
 * Unwraps the JSON "UserActivity" object inside data into the page content.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class UserActivityListResponseData(
        @SerializedName("UserActivity")
        val userActivity: UserActivityListResponseContent)
