/*
 * One page of activity history: the "activities" JSON array read as UserActivityResponse items,
 * plus the paging details read from "pageInfo".
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.repositories.PageInfoResponse

data class UserActivityListResponseContent(@SerializedName("activities")
                                           val activityResponseList: List<UserActivityResponse>,
                                           @SerializedName("pageInfo")
                                           val pageInfoResponse: PageInfoResponse)
