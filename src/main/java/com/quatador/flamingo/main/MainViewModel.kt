/*
 * Builds the main screen's state by combining account, points, deep-link, invite-friends and
 * kill-switch sources into LiveData the screen observes. Login status emissions pass through
 * AccountObserver, which stores each one in accountSource and turns it into a LaunchState, and a
 * pending deep link takes priority over a login change. Kill-switch callbacks are filtered and
 * posted into a single-event stream; the listener is added at construction and removed in
 * onCleared. Two ResetTimer instances emit one-shot signals a fixed time before the points
 * balance's end time.
 */
package com.quatador.flamingo.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.quatador.flamingo.common.ScopedViewModel
import com.quatador.flamingo.common.SingleLiveEvent
import com.quatador.flamingo.common.TickerLiveData
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.destination.NavigationState
import com.quatador.flamingo.repositories.destination.Navigator
import com.quatador.flamingo.repositories.invitefriends.InviteFriendsRepository
import com.quatador.flamingo.repositories.points.Balance
import com.quatador.flamingo.repositories.points.EarnState
import com.quatador.flamingo.repositories.points.PointsRepository
import com.yahoo.android.yconfig.killswitch.KillSwitchError
import com.yahoo.android.yconfig.killswitch.KillSwitchInfo
import com.yahoo.android.yconfig.killswitch.KillSwitchManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber

open class MainViewModel (
  internal val accountRepository: AccountRepository,
  private val pointsRepository: PointsRepository,
  internal val killSwitch: KillSwitchManager,
  mainDispatcher: CoroutineDispatcher,
  private val networkDispatcher: CoroutineDispatcher,
  internal val deeplinkRepository: Navigator,
  internal val inviteFriendsRepository: InviteFriendsRepository)
  : ScopedViewModel(mainDispatcher) {

  /**
   * Turns each login status emission into a LaunchState on the given mediator, and also stores it
   * in the view model so accountLive mirrors it.
   */
  private class AccountObserver(
    private val mediator: MediatorLiveData<LaunchState>,
    private val viewModel: MainViewModel
  )
    : Observer<LoginState> {

    override fun onChanged(loginState: LoginState) {
      // Read before overwriting so a repeated emission can be told apart from a real change; on
      // the first emission the previous value is null, so a Login state is emitted.
      val previousLoginState = viewModel.accountSource.value
      viewModel.accountSource.value = loginState

      val navigationState = viewModel.deeplinkRepository.getState()
      // A pending deep link wins: DeepLink is emitted even when the login state is unchanged, and
      // a login change arriving at the same time is then not reported.
      if (navigationState is NavigationState.Pending) {
        mediator.value =
          LaunchState.DeepLink(navigationState)
      }
      else if (previousLoginState != loginState) {
        mediator.value =
          LaunchState.Login(loginState!!)
      }
    }
  }

  private val killSwitchListener = object: KillSwitchManager.KillSwitchListener {
    // Only KILL and NAG statuses reach the screen; postValue lets this callback be invoked off the
    // main thread.
    override fun onKillSwitchChanged(info: KillSwitchInfo) {
      // We need to filter out irrelevant info
      if (info.status == KillSwitchManager.KillSwitchStatus.KILL || info.status == KillSwitchManager.KillSwitchStatus.NAG)
        killSwitchInfoSource.postValue(info)
    }

    override fun onKillSwitchError(error: KillSwitchError) {
      Timber.e("Kill switch error: $error")
    }
  }

  init {
    killSwitch.addListener(killSwitchListener)
  }

  private val killSwitchInfoSource: SingleLiveEvent<KillSwitchInfo> = SingleLiveEvent()
  internal val killSwitchInfoLive: LiveData<KillSwitchInfo> = killSwitchInfoSource

  private val pointsStateLive: LiveData<EarnState>

  internal val balanceLive: LiveData<Balance>

  /**
   * Written only by AccountObserver, which runs only while accountStatusLive has an active
   * observer, so accountLive stays empty unless accountStatusLive is observed.
   */
  private val accountSource = MutableLiveData<LoginState>()
  internal val accountStatusLive: LiveData<LaunchState>
  internal val accountLive: LiveData<LoginState> = accountSource

  internal val deeplinkUriLive: LiveData<Uri>

  internal val inviteFriendsVisible: LiveData<Boolean>

  /**
   * 2 * 60 * 60 * 1000 = 7,200,000 ms; the ten-minute timer below uses 10 * 60 * 1000 = 600,000
   * ms.
   */
  internal val twoHoursDialog: LiveData<Unit> = ResetTimer(2 * 60 * 60 * 1000L)
  internal val tenMinutesDialog: LiveData<Unit> = ResetTimer(10 * 60 * 1000L)

  /**
   * Fires once, beforeResetMs before the daily points reset (the balance's endTime, UTC). Restarts
   * with each balance and each time it becomes active again; a moment already passed doesn't fire.
   */
  private inner class ResetTimer(private val beforeResetMs: Long) : MediatorLiveData<Unit>() {
    private var ticker: TickerLiveData? = null

    init { addSource(pointsRepository.balance) { restart(it) } }

    override fun onActive() {
      super.onActive()
      restart(pointsRepository.balance.value)
    }

    private fun restart(balance: Balance?) {
      // Drop the previous ticker first so a balance update or reactivation never leaves two timers
      // able to fire.
      ticker?.let { removeSource(it) }
      // Delay = end time in UTC epoch millis minus beforeResetMs minus now; with the end time 3
      // hours away, the two-hour timer waits 1 hour and the ten-minute timer 2 h 50 min. A null
      // balance gives -1.
      val delay = balance?.let { LocalDateTime.parse(it.endTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        .toInstant(ZoneOffset.UTC).toEpochMilli() - beforeResetMs - System.currentTimeMillis() } ?: -1L
      // A negative delay means the moment has passed or there is no balance, so no ticker is kept;
      // a delay of exactly 0 still starts one. Each tick sets Unit as this timer's value.
      ticker = if (delay < 0) null else TickerLiveData(delay, repeating = false).also { addSource(it) { value = Unit }; it.start() }
    }
  }

  fun getSignInIntent(): Intent {
    return accountRepository.getSwitchIntent()
  }

  fun signIn(activity: Activity) {
    accountRepository.startAccountSwitcher(activity)
  }

  override fun onCleared() {
    killSwitch.removeListener(killSwitchListener)
  }

  fun handleDeepLink(intent: Intent? ) {
    // Intents that arrive before account setup is done are dropped, not queued.
    if (accountRepository.isSetupDone()) {
      deeplinkRepository.handleDeeplink(intent)
    }
  }

  fun clearDeferredAppReviewPrompt() {
    accountRepository.clearDeferredAppReviewPrompt()
  }

  fun setDeferredAppReviewPromptTime(time: Long) {
    accountRepository.setDeferredAppReviewPromptTime(time)
  }
  /**
   * Runs after the property initializers declared above it, in declaration order, and assigns the
   * vals left without initializers there.
   */
  init {

    pointsStateLive = pointsRepository.earnState
    balanceLive = pointsRepository.balance

    // Check if the user just logged in, logged out, or whose deeplink we should handle.
    accountStatusLive = MediatorLiveData<LaunchState>().apply {
      // The mediator observes login status only while it has active observers, so AccountObserver
      // runs only then.
      addSource(accountRepository.getLoginStatus(), AccountObserver(this, this@MainViewModel))
    }

    deeplinkUriLive = accountRepository.getTermsUri()
    inviteFriendsVisible = inviteFriendsRepository.isNewUser
  }

  fun checkNewUser() {
    // Runs the new-user check in a coroutine on the inherited scope so the caller is not blocked.
    scope.launch {
      inviteFriendsRepository.checkNewUser()
    }
  }

  companion object {
    private val TAG = MainViewModel::class.java.simpleName
  }

}
