/*
 * Outer activity-list reply. The activities sit at data.UserActivity.activities, with pageInfo
 * beside them.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class UserActivityListResponse(@SerializedName("status")
                                    val status: String,
                                    @SerializedName("data")
                                    val data: UserActivityListResponseData
)
