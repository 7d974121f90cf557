/*
 * Holds one points activity as Gson reads it, with every field nullable and the two date fields
 * turned from text into epoch milliseconds by StringToLongDateDeserializer. map() checks the
 * required fields in order and returns a Failure at the first one missing. It then turns the type
 * text into a UserActivityType and builds the domain UserActivity. Points are required for every
 * type except BOOKKEEPING.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.points.UserActivity
import com.quatador.flamingo.repositories.remote.StringToLongDateDeserializer

data class UserActivityResponse(
    @SerializedName("event")
    val name: String?,
    @SerializedName("eventDate")
    @JsonAdapter(StringToLongDateDeserializer::class)
    val date: Long?,
    @SerializedName("eventType")
    val type: String?,
    @SerializedName("eventExpiryDate")
    @JsonAdapter(StringToLongDateDeserializer::class)
    val expiryDate: Long?,
    @SerializedName("points")
    val points: Int?
) : ResultMapper<UserActivity> {

    override fun map(): Result<UserActivity> {
        // name, date and type are required, and a Failure carries a ResponseException naming the
        // first one missing. The early returns smart-cast each of them to non-null for the code
        // below.
        name ?: return Result.Failure(ResponseException("UserActivity name is null"))
        if (name.isEmpty()) return Result.Failure(ResponseException("UserActivity name is empty"))
        date ?: return Result.Failure(ResponseException("UserActivity date is null"))
        type ?: return Result.Failure(ResponseException("UserActivity type is null"))

        // Matching is exact and case-sensitive, so "Earn" or any other text falls to UNKNOWN, and
        // UNKNOWN still needs points.
        val activityType = when {
            type == "earn" -> UserActivity.UserActivityType.EARN
            type == "redeem" -> UserActivity.UserActivityType.REDEEM
            type == "bookkeepingActivities" -> UserActivity.UserActivityType.BOOKKEEPING
            else -> UserActivity.UserActivityType.UNKNOWN
        }

        if (shouldHavePoints(activityType) && points == null) {
            return Result.Failure(ResponseException("UserActivity points is null"))
        }

        // A missing expiry date becomes 0, while points may stay null here only for BOOKKEEPING.
        return Result.Success(
            UserActivity(name, date, activityType, expiryDate ?: 0, points)
        )
    }

    // Bookkeeping activities may come without points
    private fun shouldHavePoints(activityType: UserActivity.UserActivityType): Boolean {
        return activityType != UserActivity.UserActivityType.BOOKKEEPING
    }
}
