/*
 * Contract for points data: observable LiveData for earn state, balance, activities and daily
 * limit, plus suspend calls that earn, load activities and redeem, each reporting through Result.
 */
package com.quatador.flamingo.repositories.points

import androidx.lifecycle.LiveData
import com.quatador.flamingo.common.Event
import com.quatador.flamingo.common.Result
import java.io.IOException
import okhttp3.ResponseBody

interface PointsRepository {
    val earnState: LiveData<EarnState>

    val balance: LiveData<Balance>

    val activities: LiveData<List<UserActivity>>

    val dailyLimit: LiveData<Event<DailyLimit>>

    suspend fun earnForDropWatched(id: String): Result<Int>

    suspend fun loadUserActivity(reset: Boolean): Result<List<UserActivity>>

    suspend fun redeem(inventoryItemId: String, email: String): Result<Int>

    fun updateDailyLimit(points: Int, dailyLimitType: DailyLimit.DailyLimitType)

    fun refreshCurrentBalance()

    fun clear()

    /**
     * Reading a ResponseBody can throw IOException, which callers must handle.
     */
    @Throws(IOException::class)
    fun parseErrorBody(errorBody: ResponseBody): Result.Failure
}
