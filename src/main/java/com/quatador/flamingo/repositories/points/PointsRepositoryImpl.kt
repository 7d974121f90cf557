/*
 * Keeps a signed-in user's points state in LiveData and fills it from a points API: the current
 * balance, a paged activity history, the earn state of a one-time profile reward, and daily-limit
 * notices. The earn, redeem, balance, activity and profile-status operations first check that the
 * login LiveData holds LoggedIn and that the network LiveData is true. A private helper then
 * awaits the API call, turns the HTTP response into a Result success or failure, and posts any new
 * values. A login observer registered in init clears all held data on every LoggedIn or LoggedOut
 * value, and on login starts the profile earn and a balance refresh. Earning, redeeming and
 * activity loading each trigger a further balance refresh, and a single job keeps those refreshes
 * from overlapping. Flags kept in the Playback store carry the profile-earned and
 * daily-limit-shown state between calls.
 */
package com.quatador.flamingo.repositories.points

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.quatador.flamingo.common.Event
import com.quatador.flamingo.common.Playback
import com.quatador.flamingo.common.Result as Resource
import com.quatador.flamingo.common.SingleLiveEvent
import com.quatador.flamingo.common.copyString as bodyToString
import com.quatador.flamingo.common.error.AuthFailureException
import com.quatador.flamingo.common.error.DailyLimitReachedException
import com.quatador.flamingo.common.error.GenericFailureException
import com.quatador.flamingo.common.error.OfflineException
import com.quatador.flamingo.common.error.ParseException2 as ParseException
import com.quatador.flamingo.common.error.RateLimitException
import com.quatador.flamingo.common.error.ServerErrorException
import com.quatador.flamingo.common.error.TimeoutException2 as TimeoutException
import com.quatador.flamingo.common.isGDPRError
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.repositories.PageInfo
import com.quatador.flamingo.repositories.PaginableList
import com.quatador.flamingo.repositories.UrlEncoder
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.points.DailyLimit.DailyLimitType
import com.quatador.flamingo.repositories.points.remote.EarnErrorResponse
import com.quatador.flamingo.repositories.points.remote.PointsApi
import com.quatador.flamingo.repositories.points.remote.UserActivityListResponse
import timber.log.Timber
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Retrofit
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * processLifecycleOwner is used only to scope the network observer, and rwRetrofitInstance is used
 * only to convert earn error bodies. dispatcher runs every coroutine this class launches or
 * switches to.
 */
class PointsRepositoryImpl(
    private val pointsApi: PointsApi,
    private val sharedStore: Playback,
    private val loginStatus: LiveData<LoginState>,
    private val flamingoYConfigParameters: AppSettings,
    private val networkAvailability: LiveData<Boolean>,
    processLifecycleOwner: LifecycleOwner,
    private val dispatcher: CoroutineDispatcher,
    private val rwRetrofitInstance: Retrofit
) : PointsRepository {

    /**
     * The page size is never sent directly; it travels as the limit inside pageInfo on every
     * activity request.
     */
    companion object {
        /**
         * Items per page
         */
        private const val ITEMS_PER_PAGE: Int = 50
    }

    /**
     * Holds the most recent balance refresh launch, so refreshCurrentBalance can skip a new call
     * while this one is still active.
     */
    private var refreshJob: Job? = null
    /**
     * Starts as an empty list so observers see no activities, rather than null, before the first
     * load.
     */
    private val userActivityMutable = MutableLiveData<List<UserActivity>>().apply { value = emptyList() }
    /**
     * The accumulated activity list, written from dispatcher threads in loadUserActivity and from
     * clearData; the volatile write makes each new list visible to the next reader on any thread.
     */
    @Volatile
    private var loadedActivities: List<UserActivity> = emptyList()
    private val profileStatusMutable = MutableLiveData<EarnState>()
    private val dailyLimitEvent = SingleLiveEvent<Event<DailyLimit>>()

    /**
     * The first activity page is requested with this cursor, and a reset load restores it. Each
     * successful page replaces it with the server's page info, so the next call continues from the
     * returned cursor.
     */
    private var pageInfo = PageInfo("", ITEMS_PER_PAGE)

    /**
     * Exposed as read-only LiveData but created mutable; the class casts it back whenever it posts
     * a new balance or clears it.
     */
    override val balance: LiveData<Balance> = MutableLiveData<Balance>()

    override val activities: LiveData<List<UserActivity>> = userActivityMutable

    override val earnState: LiveData<EarnState> = profileStatusMutable

    override val dailyLimit: LiveData<Event<DailyLimit>> = dailyLimitEvent

    init {
        // observeForever ignores lifecycles, so login changes are handled for as long as the
        // LiveData holds this observer.
        loginStatus.observeForever(LoginStatusObserver())
        // Tied to the process lifecycle, so network changes are delivered only while that owner is
        // at least started.
        networkAvailability.observe(processLifecycleOwner, Observer { isNetworkAvailable ->
            if (isNetworkAvailable && balance.value == null) {
                refreshCurrentBalance()
            }
        })
    }

    /**
     * Launched by the login observer. It stops quietly when logged out or offline; otherwise it
     * posts the computed earn state. A CreatedState also refreshes the balance, because the
     * profile points have just been added.
     */
    internal suspend fun refreshProfileStatus() {
        if (loginStatus.value !is LoginState.LoggedIn) {
            Timber.w("Refresh profile status requested but user is not logged in. Abort")
            return
        }

        if (isOffline()) {
            Timber.w("Refresh profile status requested but no active network available. Abort")
            return
        }

        val status = getProfileStatus()
        if (status is EarnState.CreatedState) {
            refreshCurrentBalance()
        }

        Timber.d("New profile status = $status")
        profileStatusMutable.postValue(status)
    }

    /**
     * Sends a contentEarn request for the watched drop and runs it on the dispatcher.
     * DailyLimitType.DROP is passed along so that a daily-limit error from the server is reported
     * with that type.
     */
    override suspend fun earnForDropWatched(id: String): Resource<Int> {
        if (loginStatus.value !is LoginState.LoggedIn) {
            Timber.w("Earn for drop requested but user is not logged in. Abort")
            return Resource.Failure(TimeoutException())
        }

        if (isOffline()) {
            Timber.w("Refresh profile status requested but no active network available. Abort")
            return Resource.Failure(ServerErrorException())
        }

        val contentEarnInput = EarnRequestBuilder("contentEarn", "contentEarnInput")
            .addNonNullVariable("id", id)
            .addNonNullVariable("category", "DROP_VIDEO")
            .addNonNullVariable("actionType", "WATCH")
            .toMap()
        return withContext(dispatcher) {
            contentEarnedInternal(contentEarnInput, DailyLimitType.DROP)
        }
    }

    /**
     * Outcome rules: NoneState if the stored flag says the reward was already earned, or if the
     * server says the user already exists. CreatedState if the server reports success.
     * ExpiredState if the error body is a GDPR error. PendingState in every other case, including
     * a null body, a failed mapping, an unrecognised error or a thrown exception.
     */
    private suspend fun getProfileStatus(): EarnState {
        if (sharedStore.isPointsEarnedForFirstTimeUser()) {
            Timber.d("User already earned profile points. abort")
            return EarnState.NoneState
        }

        try {
            val profileEarn = EarnRequestBuilder("profileEarn").toMap()
            Timber.d("Profile earn started")
            // The returns inside apply and let are non-local and leave getProfileStatus directly;
            // any path that does not return falls through to PendingState.
            pointsApi.contentEarn(profileEarn).await().apply {
                if (isSuccessful) {
                    body()?.map()?.let {
                        if (it is Resource.Success) {
                            Timber.d("Successfully earned profile points")
                            markProfileEarned()
                            // The hour is 1 minus the default zone's DST saving in whole hours.
                            // With no DST saving, 0 / 3600000 = 0 gives "1:59AM"; with a one-hour
                            // saving, 3600000 / 3600000 = 1 gives "0:59AM".
                            val expirationDate = flamingoYConfigParameters.getPointsExpiryTimeLocal(
                                "${1 - TimeZone.getDefault().dstSavings / TimeUnit.HOURS.toMillis(1).toInt()}:59AM"
                            )
                            return EarnState.CreatedState(it.data.points, expirationDate)
                        }
                    }
                } else {
                    // A missing error body becomes an empty string, which matches neither check
                    // below and so ends in PendingState.
                    val body = errorBody()?.bodyToString() ?: ""
                    if (body.isGDPRError()) {
                        Timber.w("Couldn't earn profile point: GDPR error")
                        return EarnState.ExpiredState
                    }
                    if (body.contains("USER_ALREADY_EXISTS")) {
                        Timber.w("Couldn't earn profile points: user already exists")
                        // Setting the flag makes every later getProfileStatus return NoneState
                        // without contacting the server.
                        markProfileEarned()
                        return EarnState.NoneState
                    }
                }
            }
        } catch (e: Exception) {
            // After an exception both this line and the unknown-reason line below are logged, and
            // the result is PendingState.
            Timber.e("Profile earn failed for ${e.message}")
        }

        Timber.e("Profile earn failed for unknown reason")

        return EarnState.PendingState
    }

    /**
     * The checks run in this order: login, network, empty item id, then empty email. The first one
     * that fails decides the returned failure, before any request is built.
     */
    override suspend fun redeem(inventoryItemId: String, email: String): Resource<Int> {

        if (loginStatus.value !is LoginState.LoggedIn) {
            Timber.w("Redeem requested but user is not logged in. Abort")
            return Resource.Failure(TimeoutException())
        }

        if (isOffline()) {
            Timber.w("Redeem requested but no active network available. Abort")
            return Resource.Failure(ServerErrorException())
        }

        if (inventoryItemId.isEmpty()) {
            Timber.w("Redeem requested but provided inventoryItemId is empty. Abort")
            return Resource.Failure(IllegalArgumentException("InventoryItemId cannot be empty"))
        }

        if (email.isEmpty()) {
            Timber.w("Redeem requested but provided email is empty. Abort")
            return Resource.Failure(IllegalArgumentException("Email cannot be empty"))
        }

        // Gson's JsonObject escapes the property values when serialised, so quotes in the email
        // cannot break the variables JSON before it is URL-encoded.
        val idWrapper = JsonObject()
        idWrapper.addProperty("inventoryItemId", inventoryItemId)
        idWrapper.addProperty("email", email)
        val variables = idWrapper.toString()

        // Unlike earnForDropWatched and loadUserActivity, this does not switch to the dispatcher,
        // so the request runs in the caller's coroutine context.
        return redeemInternal(
            mapOf("query" to "userRedeem", "variables" to UrlEncoder.encode(variables))
        )
    }

    /**
     * Fire-and-forget: callers get no result. Success is seen only through the balance LiveData,
     * and failure only through the log.
     */
    override fun refreshCurrentBalance() {
        if (loginStatus.value !is LoginState.LoggedIn) {
            Timber.w("Refresh user balance requested but user is not logged in. Abort")
            return
        }

        if (isOffline()) {
            Timber.w("Refresh user balance requested but no active network available. Abort")
            return
        }

        if (refreshJob?.isActive == true) {
            Timber.w("Refresh user balance requested but request already in progress. Abort")
            return
        }

        Timber.d("Refresh user balance started")
        // Launched in GlobalScope, so the fetch is not cancelled when whoever triggered it goes
        // away.
        refreshJob = GlobalScope.launch(dispatcher) {
            with(getUserBalance()) {
                if (this is Resource.Success) {
                    Timber.i("Refreshed user balance successfully")
                    (balance as MutableLiveData<Balance>).postValue(this.data)
                } else {
                    Timber.e("Refreshed user balance failed")
                }
            }
        }
    }

    /**
     * Returns only the newly fetched page, while the activities LiveData receives the whole
     * accumulated list. For example, a reset load of 50 items posts 50 and returns 50; a following
     * non-reset load of 20 posts 70 and returns 20.
     */
    override suspend fun loadUserActivity(reset: Boolean): Resource<List<UserActivity>> {

        if (loginStatus.value !is LoginState.LoggedIn) {
            Timber.w("Load user activity requested but user is not logged in. Abort")
            return Resource.Failure(TimeoutException())
        }

        if (isOffline()) {
            Timber.w("Load user activity requested but no active network available. Abort")
            return Resource.Failure(ServerErrorException())
        }

        return withContext(dispatcher) {
            if (reset) {
                // Resetting before the fetch makes fetchUserActivity request the first page with
                // the initial cursor.
                pageInfo = PageInfo("", ITEMS_PER_PAGE)
            }

            val activities = fetchUserActivity()
            if (activities is Resource.Success) {
                // The accumulated list is kept here directly, so it already includes every
                // earlier page even before its post is applied.
                val currentActivities = loadedActivities
                val newActivities =
                    if (reset) activities.data.list else currentActivities + activities.data.list
                loadedActivities = newActivities
                // Stores the server's next cursor so the next non-reset call requests the
                // following page; after a failure the cursor is left unchanged.
                pageInfo = activities.data.pageInfo
                // postValue is applied later on the main thread; the list read above does not
                // depend on it.
                userActivityMutable.postValue(newActivities)
                Resource.Success(activities.data.list)
            } else {
                // Any non-Success result is passed on as a Failure carrying the same error.
                Resource.Failure((activities as Resource.Failure).error)
            }
        }
    }

    /**
     * Resets the first-time flag so the profile reward can be requested again. Posting null to the
     * earn state and balance lets the network observer fetch a fresh balance.
     */
    fun clearData() {
        Timber.d("Points repository data cleared")
        sharedStore.setPointsEarnedForFirstTimeUser(false)
        profileStatusMutable.postValue(null)
        (balance as MutableLiveData<Balance>).postValue(null)
        // Assigned immediately so that a load starting before the posted empty list arrives
        // appends to an empty list and not to the previous user's items.
        loadedActivities = emptyList()
        userActivityMutable.postValue(emptyList())
    }

    /**
     * On success it refreshes the balance, resets the daily-limit-shown flag and returns the
     * earned points. On an HTTP error it parses the body, and a DailyLimitReachedException also
     * raises the daily-limit notice with the exception's maxLimit and the given type.
     */
    private suspend fun contentEarnedInternal(
        input: Map<String, String>,
        dailyLimitType: DailyLimitType
    ): Resource<Int> {
        var res: Resource<Int>
        try {
            res = pointsApi.contentEarn(input).await().run {
                if (isSuccessful) {
                    val contentEarnResponse = body()?.map()
                    when (contentEarnResponse) {
                        is Resource.Success -> {
                            refreshCurrentBalance()
                            // Resetting the shown flag after a successful earn lets the next
                            // daily-limit hit be announced again.
                            clear()
                            Resource.Success(contentEarnResponse.data.points)
                        }
                        is Resource.Failure -> contentEarnResponse
                        null -> Resource.Failure(Exception("Error fetching contentEarn data : null response"))
                    }
                } else {
                    val errorBody = errorBody()
                    if (errorBody == null) {
                        Resource.Failure(Exception("null error body in earn response"))
                    } else {
                        val parsedResponse = parseErrorBody(errorBody)
                        val error = parsedResponse.error
                        if (error is DailyLimitReachedException) {
                            updateDailyLimit(error.maxLimit, dailyLimitType)
                        }
                        parsedResponse
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in the call or in parsing the error body, including one from
            // parseErrorBody, is wrapped here with its message and cause.
            res = Resource.Failure(Exception("Error fetching contentEarn data: ${e.message}", e))
        }
        return res
    }

    /**
     * Uses the converter the Retrofit instance has registered for EarnErrorResponse, with no
     * annotations. A null conversion result throws on the !! operator, which
     * contentEarnedInternal's catch turns into a failure.
     */
    override fun parseErrorBody(errorBody: ResponseBody): Resource.Failure {
        val errorConverter =
            rwRetrofitInstance.responseBodyConverter<EarnErrorResponse>(EarnErrorResponse::class.java, arrayOfNulls(0))
        val earnErrorResponse = errorConverter.convert(errorBody)
        return earnErrorResponse!!.map()
    }

    /**
     * On an OK response a BLOCKED order becomes a GenericFailureException, and any other order
     * refreshes the balance and returns the redeemed points. For HTTP errors, the body is searched
     * for known error codes in the listed order and the first match picks the exception; any other
     * body, including a missing one, gives a generic failure.
     */
    private suspend fun redeemInternal(input: Map<String, String>): Resource<Int> {
        return try {
            pointsApi.redeem(input).await().run {
                if (isSuccessful) {
                    // These returns are non-local: they leave redeemInternal from inside run, so
                    // the outer try's value is used only when an exception is caught.
                    return body()?.let {
                        when (it.status) {
                            "OK" -> {
                                if (it.data.redeem.orderStatus == "BLOCKED") {
                                    Resource.Failure(GenericFailureException())
                                } else {
                                    refreshCurrentBalance()
                                    Resource.Success(it.data.redeem.points)
                                }
                            }
                            else -> Resource.Failure(Exception("Error during redeem: Invalid response status "))
                        }
                    } ?: Resource.Failure(Exception("Error during redeem: null response"))
                } else {
                    val errorBody = errorBody()?.bodyToString() ?: ""
                    return when {
                        errorBody.contains("WEEKLY_ORDER_LIMIT") -> Resource.Failure(OfflineException())
                        errorBody.contains("ITEM_NO_LONGER_EXISTS") -> Resource.Failure(AuthFailureException())
                        errorBody.contains("INSUFFICIENT_BALANCE") -> Resource.Failure(RateLimitException())
                        else -> Resource.Failure(Exception("Error during redeem: unknown error"))
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e("Redeem request failed. reason: $e")
            return Resource.Failure(Exception("Error during redeem: ${e.message}", e))
        }
    }

    /**
     * An OK response is copied into a Balance made of the current period's points, start and end
     * times and the lifetime points. Any other status, a null body, an HTTP error or an exception
     * gives a failure.
     */
    private suspend fun getUserBalance(): Resource<Balance> {
        var res: Resource<Balance>
        try {
            res = pointsApi.balance().await().run {
                if (isSuccessful) {
                    body()?.let {
                        when (it.status) {
                            "OK" -> {
                                // This return leaves getUserBalance directly, skipping the
                                // assignment to res.
                                return Resource.Success(
                                    Balance(
                                        it.data.balance.current.points,
                                        it.data.balance.current.startTime,
                                        it.data.balance.current.endTime,
                                        it.data.balance.lifeTime.points
                                    )
                                )
                            }
                            else -> Resource.Failure(Exception("Error fetching the balance : invalid status"))
                        }
                    }
                        ?: Resource.Failure(Exception("Error fetching the balance : empty payload"))
                } else {
                    Resource.Failure(Exception("Error fetching the balance"))
                }
            }
        } catch (e: Exception) {
            res = Resource.Failure(Exception("Error fetching user balance: ${e.message}", e))
        }
        return res
    }

    /**
     * Sends the stored cursor and limit as a JSON object, URL-encoded into the variables
     * parameter. The field pageInfo is only read here; loadUserActivity advances it.
     */
    private suspend fun fetchUserActivity(): Resource<PaginableList<UserActivity>> {

        var res: Resource<PaginableList<UserActivity>>
        try {
            // A null next cursor means there are no more pages. Paging stops with this failure,
            // and no request is made until a reset load.
            val nonNullCursor = pageInfo.next ?: return Resource.Failure(ParseException())

            val idWrapper = JsonObject()
            idWrapper.addProperty("cursor", nonNullCursor)
            idWrapper.addProperty("limit", pageInfo.limit)
            val queryParams = idWrapper.toString()

            res = pointsApi.getUserActivityList(params = mapOf("variables" to UrlEncoder.encode(queryParams))).await().run {
                if (isSuccessful) {
                    val response: UserActivityListResponse = body()
                        ?: return Resource.Failure(Exception("Error fetching user activity list : empty payload"))
                    when (response.status) {
                        "OK" -> {
                            // balance getting updated even when user activity is loading
                            refreshCurrentBalance()

                            val activitiesResponseList = response.data.userActivity.activityResponseList
                            // This local pageInfo hides the field of the same name; only the
                            // returned PaginableList carries it back to loadUserActivity.
                            val pageInfo = response.data.userActivity.pageInfoResponse.map()
                            return if (pageInfo is Resource.Success) {
                                // Entries that fail to map are silently dropped. For example, 50
                                // entries with 2 failures return 48 activities, yet the cursor
                                // still advances past all 50.
                                val listOfActivities = activitiesResponseList
                                    .map { it.map() }
                                    .filterIsInstance<Resource.Success<UserActivity>>()
                                    .map { it.data }
                                Resource.Success(PaginableList(listOfActivities, pageInfo.data))
                            } else {
                                return Resource.Failure(
                                    Exception("Error fetching user activity list: page info is invalid")
                                )
                            }
                        }
                        else -> Resource.Failure(
                            Exception(
                                "Error fetching user activity list: invalid status"
                            )
                        )
                    }
                } else {
                    Resource.Failure(Exception("Error fetching user activity list."))
                }
            }
        } catch (e: Exception) {
            res = Resource.Failure(Exception("Error fetching user activity list: ${e.message}", e))
        }
        return res
    }

    private fun markProfileEarned() {
        sharedStore.setPointsEarnedForFirstTimeUser(true)
    }

    /**
     * Besides raising the one-time notice, this also refreshes the balance so that it shows the
     * points earned up to the limit.
     */
    override fun updateDailyLimit(points: Int, dailyLimitType: DailyLimitType) {
        // This runs only while isDailyPointLimitDialogShown() is false. It then calls
        // setDailyPointLimitDialogShown(true), which clear() reverts with
        // setDailyPointLimitDialogShown(false).
        if (!sharedStore.isDailyPointLimitDialogShown()) {
            refreshCurrentBalance()
            dailyLimitEvent.postValue(Event(DailyLimit(points, dailyLimitType)))
            sharedStore.setDailyPointLimitDialogShown(true)
            Timber.d("Daily point limit reached, updating live data and mark it as shown")
        }
    }

    /**
     * Writes to the store only when the flag is set, so repeated calls after successful earns cost
     * a single read.
     */
    override fun clear() {
        if (sharedStore.isDailyPointLimitDialogShown()) {
            sharedStore.setDailyPointLimitDialogShown(false)
            Timber.d("reset Daily point limit reached flag")
        }
    }

    /**
     * A null value is treated as offline, so every network call is refused until the first
     * network-availability value arrives.
     */
    private fun isOffline(): Boolean {
        return networkAvailability.value != true
    }

    /**
     * Every LoggedIn or LoggedOut value clears the held data; any other state is ignored.
     */
    private inner class LoginStatusObserver : Observer<LoginState> {

        override fun onChanged(status: LoginState?) {
            if (status is LoginState.LoggedIn) {
                // Clearing first also resets the profile-earned flag, so the profile-status check
                // that follows contacts the server for the new user.
                clearData()
                // This runs alongside the balance refresh below. If it reaches CreatedState while
                // that refresh is still active, its own refresh call is skipped by the job check.
                GlobalScope.launch(dispatcher) {
                    refreshProfileStatus()
                }
                refreshCurrentBalance()
            } else if (status is LoginState.LoggedOut) {
                clearData()
            }
        }
    }
}
