package com.quatador.flamingo.repositories.points

import androidx.lifecycle.LiveData
import com.quatador.flamingo.common.Event
import com.quatador.flamingo.common.Result
import java.io.IOException
import okhttp3.ResponseBody

interface PointsRepository {
    val earnState: LiveData<EarnState>

    fun getBalance2(): LiveData<Balance>

    fun getActivities(): LiveData<List<UserActivity>>

    fun getDailyLimit(): LiveData<Event<DailyLimit>>

    suspend fun fetchActivities(page: Boolean): Result<List<UserActivity>?>

    suspend fun fetchPoints(query: String): Result<Int>

    suspend fun fetchPointsForRange(fromDate: String?, toDate: String?): Result<Int>

    fun updateDailyLimit(earned: Int, type: DailyLimit.DailyLimitType)

    fun refresh()

    fun clear()

    /**
     * Reading the body may throw IOException, and Kotlin callers are not forced to catch it.
     */
    @Throws(IOException::class)
    fun parseErrorBody(errorBody: ResponseBody?): Result.Failure
}
