/*
 * Exposes the profile screen's state as LiveData: the signed-in user, the points balance, a
 * grouped points activity list, invite and referee results, and navigation events. Login state is
 * mapped to ProfileState. The repository's activity list passes through a MediatorLiveData that
 * sorts it newest first and inserts day headers. loadUserActivity writes Loading or failure states
 * into that same mediator, while successful data arrives through the repository's LiveData. A
 * network observer registered on the process lifecycle triggers the first load once connectivity
 * is reported, and onCleared must remove it.
 */
package com.quatador.flamingo.profile.screen

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.quatador.flamingo.common.Playback
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.ScopedViewModel
import com.quatador.flamingo.common.SingleLiveEvent
import com.quatador.flamingo.common.analytics.BufferingObserver
import com.quatador.flamingo.common.analytics.InviteFriendsAnalytics
import com.quatador.flamingo.common.error.ParseException2
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.profile.screen.activity.PointsActivityHeaderListItem
import com.quatador.flamingo.profile.screen.activity.PointsActivityListItem
import com.quatador.flamingo.profile.screen.activity.PointsActivityListItem2
import com.quatador.flamingo.profile.screen.activity.PointsActivityState
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.account.User
import com.quatador.flamingo.repositories.invitefriends.InviteFriendsRepository
import com.quatador.flamingo.repositories.points.Balance
import com.quatador.flamingo.repositories.points.PointsRepository
import com.quatador.flamingo.repositories.points.UserActivity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Comparator
import java.util.concurrent.TimeUnit

class ProfileViewModel(
    private val accountRepository: AccountRepository,
    private val pointsRepository: PointsRepository,
    internal val analytics: BufferingObserver,
    internal val inviteFriendsAnalytics: InviteFriendsAnalytics,
    private val networkAvailability: LiveData<Boolean>,
    internal val flamingoYConfigParameters: AppSettings,
    private val resourceProvider: ResourceProvider,
    mainDispatcher: CoroutineDispatcher,
    private val inviteFriendsRepository: InviteFriendsRepository,
    private val sharedStore: Playback,
    processLifecycleOwner: LifecycleOwner
) : ScopedViewModel(mainDispatcher) {

    /**
     * Resolved once at construction by passing the bundled guest text string to the settings
     * lookup, so later config changes do not reach this instance.
     */
    internal val shareWithFriendsGuestText: String = flamingoYConfigParameters
            .getShareWithFriendsGuestText(resourceProvider.getString(R.string.share_with_friends_guest_text))

    /**
     * Only LoggedIn maps to SignedIn, with the name taken from getDisplayName; every other login
     * state becomes SignedOut.
     */
    internal val user: LiveData<ProfileState> = Transformations.map(accountRepository.getLoginStatus()) { loginState ->
        if (loginState is LoginState.LoggedIn) {
            val user: User = loginState.account.user
            ProfileState.SignedIn(ProfileUser(getDisplayName(user), user.imageUri))
        } else {
            ProfileState.SignedOut
        }
    }

    internal val balance: LiveData<Balance> = pointsRepository.balance

    private class ActivityDateComparator : Comparator<UserActivity> {
        /**
         * The arguments are swapped so later dates sort first: dates 200 and 100 come out in the
         * order 200, 100.
         */
        override fun compare(o1: UserActivity, o2: UserActivity): Int = compareValues(o2.date, o1.date)
    }
    /**
     * Null emissions from the repository are skipped, so the previous Loading, Error or Loaded
     * state stays until a non-null list arrives.
     */
    private val activityData = MediatorLiveData<PointsActivityState>().apply {
        addSource(pointsRepository.activities) { recentActivity ->
            if (recentActivity != null) {
                value = PointsActivityState.Loaded(recentActivity.mapActivities())
            }
        }
    }
    /**
     * Builds one flat list in which each header comes before the activities that share its label.
     * A header is added only when the label differs from the previous one, so with newest-first
     * order each label starts one run.
     */
    fun List<UserActivity>.mapActivities(): List<PointsActivityListItem2> {
        val pointsActivity = mutableListOf<PointsActivityListItem2>()
        var lastHeader: PointsActivityHeaderListItem? = null

        sortedWith(ActivityDateComparator())
                .forEach { recentActivity ->
                    val points = recentActivity.points?.let {
                        // Positive points get a plus sign, zero and negatives print as they are,
                        // and null gives an empty string: 50 becomes "+50" and -20 stays "-20".
                        when {
                            it > 0 -> "+" + recentActivity.points.toString()
                            else -> recentActivity.points.toString()
                        }
                    } ?: ""
                    val activityItem = PointsActivityListItem(recentActivity.name,
                            points, recentActivity.date, recentActivity.type)
                    // Counts elapsed whole days by truncation, not calendar days: an activity 30
                    // hours old gives 1 and "1d ago", while one 23 hours old gives 0 and the today
                    // title even if it fell on yesterday's date.
                    val diffInDays = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - recentActivity.date)
                    val header = if (diffInDays == 0L) {
                        resourceProvider.getString(R.string.user_activity_today_title)
                    } else {
                        "${diffInDays}d ago"
                    }

                    // The first item always gets a header, because lastHeader starts as null.
                    if (lastHeader?.title != header) {
                        lastHeader = PointsActivityHeaderListItem(header).apply {
                            pointsActivity.add(this)
                        }
                    }
                    pointsActivity.add(activityItem)
                }
        return pointsActivity
    }

    internal val activity: LiveData<PointsActivityState> = activityData
    internal val navigationEvents: MutableLiveData<Destination> = SingleLiveEvent()
    internal val navigation: LiveData<Destination> = navigationEvents
    internal val messages: LiveData<String> = SingleLiveEvent()
    internal val canInvite: LiveData<Boolean> = inviteFriendsRepository.isNewUser
    internal val refereeEarnEvents: MutableLiveData<RefereeEarnState> = MutableLiveData()
    internal val refereeEarnState: LiveData<RefereeEarnState> = refereeEarnEvents
    private var loadJob: Job? = null

    /**
     * Loads only when the network reports available and no activity state has been set yet; once
     * any state is set, including Error, a reconnect triggers nothing.
     */
    private val networkObserver = Observer<Boolean> { isAvailable ->
        if (isAvailable == true && activityData.value == null) {
            loadUserActivity(true)
        }
    }

    init {
        // The process lifecycle outlives this view model, so the observer is removed explicitly in
        // onCleared.
        networkAvailability.observe(processLifecycleOwner, networkObserver)
    }

    override fun onCleared() {
        networkAvailability.removeObserver(networkObserver)
        super.onCleared()
    }

    fun trackInviteFriendsTapped() = inviteFriendsAnalytics.trackCodeDialogView()

    /**
     * A forced refresh cancels any running job and starts a new one, while a non-forced call
     * returns early if a job is active. Loading is set only when no job was active, so a forced
     * refresh over a running load keeps the current state.
     */
    fun loadUserActivity(forceRefresh: Boolean) {
        val isRunning = loadJob?.isActive ?: false

        when {
            forceRefresh -> loadJob?.cancel()
            !forceRefresh && isRunning -> return
        }
        if (!isRunning) {
            activityData.value = PointsActivityState.Loading
        }
        loadJob = scope.launch {
            pointsRepository.loadUserActivity(forceRefresh).apply {
                when (this) {
                    is com.quatador.flamingo.common.Result.Success<*> -> {
                        // Nothing to do here, the livedata will update itself
                    }

                    is com.quatador.flamingo.common.Result.Failure -> {
                        // A ParseException2 resets the list to Idle, and any other failure is
                        // wrapped in Error together with its cause.
                        if (error is ParseException2) {
                            activityData.postValue(PointsActivityState.Idle)
                        } else {
                            activityData.postValue(PointsActivityState.Error(error))
                        }
                    }
                }
            }
        }
    }

    fun fetchRefereeEarn(referralCode: String) {
        scope.launch {
            // Any result other than Success posts Failure.
            inviteFriendsRepository.fetchRefereeEarnedPoints(referralCode).also {
                when (it) {
                    is com.quatador.flamingo.common.Result.Success<*> -> refereeEarnEvents.postValue(RefereeEarnState.Success)
                    else -> refereeEarnEvents.postValue(RefereeEarnState.Failure)
                }
            }
        }
    }

    fun checkNewUser() {
        scope.launch {
            inviteFriendsRepository.checkNewUser()
        }
    }
    fun hideRefereeOverlay() = sharedStore.hideRefereeOverlay()
    /**
     * The overlay needs both the remote config flag and the stored flag that hideRefereeOverlay
     * clears.
     */
    fun shouldShowRefereeOverlay(): Boolean = flamingoYConfigParameters.isInviteFriendsEnabled() && sharedStore.shouldShowRefereeOverlay()
    companion object {
        @JvmStatic
        fun getDisplayName(user: User): String = when {
            user.firstName.isNotEmpty() && user.lastName.isNotEmpty() -> "${user.firstName} ${user.lastName}"
            user.firstName.isNotEmpty() -> user.firstName
            user.lastName.isNotEmpty() -> user.lastName
            user.nickName.isNotEmpty() -> user.nickName
            else -> user.userName
        }
    }
}
