/*
 * Keeps the app's view of the signed-in account: it turns the account API's active account into a
 * LoginState posted on LiveData and keeps the matching cookies and crumb fresh.
 * refreshActiveAccount is the main path. It posts LoggedIn or LoggedOut and records the first
 * login time, then starts one background job on the network dispatcher that refreshes cookies near
 * expiry and fetches a new crumb. The crumb and the sign-up flag live only in memory, while
 * onboarding, review prompt and first login values go through the shared store.
 */
package com.quatador.flamingo.repositories.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.common.Playback
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.SingleLiveEvent
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.repositories.R
import com.quatador.flamingo.repositories.account.crumb.CrumbApi
import com.quatador.mobile.platform.phoenix.core.LegacyAccountCallback
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AccountRepositoryImpl(
    private val context: Context,
    private val accountApi: AccountApi,
    private val crumbApi: CrumbApi,
    private val sharedStore: Playback,
    private val flamingoYConfigParameters: AppSettings,
    private val networkDispatcher: CoroutineDispatcher
) : AccountRepository {

    /**
     * The latest background refresh job; checked so that refreshActiveAccount does not start
     * another while one is active.
     */
    private var refreshJob: Job? = null
    private var signUpRequested = false
    private var lastAccountId: String = ACCOUNT_ID_NOT_AVAILABLE
    /**
     * Empty until refreshCrumb succeeds, and reset to empty when a crumb fetch is interrupted.
     */
    private var crumb: String = ""

    private val loginStatus = MutableLiveData<LoginState>()
    private val navigationEvents = MutableLiveData<ViewEvent>()
    private val termsUri = SingleLiveEvent<Uri>()

    /**
     * Only LoggedOut is posted at construction; LoggedIn waits for refreshActiveAccount, which
     * builds the user details.
     */
    init {
        if (!hasActiveAccount()) {
            timber.log.Timber.d("Posting LoginStatus as NotLoggedIn")
            loginStatus.postValue(LoginState.LoggedOut)
        }
    }

    override fun getTermsUri(): LiveData<Uri> =termsUri

    override fun startSignIn(activity: Activity) {
        accountApi.startSignIn(activity)
    }

    override fun startSignUp(activity: Activity) {
        accountApi.startSignUp(activity)
    }

    override fun startAccountSwitcher(activity: Activity) {
        accountApi.startAccountSwitcher(activity)
    }

    override fun getLoginStatus(): LiveData<LoginState> =loginStatus

    override fun loadTermsUri() {
        // The bundled string is passed to the settings lookup, and whatever that returns is parsed
        // and posted.
        val termsUrl = context.getString(R.string.yent_terms_url)
        val uri = flamingoYConfigParameters.getProgramTermsUrl(termsUrl)
       termsUri.postValue( Uri.parse(uri))
    }

    override fun hasActiveAccount() = accountApi.hasActiveAccount()
    /**
     * Null when there is no signed-in active account.
     */
    override fun getEmail() = accountApi.getActiveAccount()?.run { getEmail() }

    override fun refreshActiveAccount() {
        timber.log.Timber.d("refreshing account")
        // The value is true whenever hasActiveAccount() is true; the guid check only selects which
        // messages are logged.
        val isActiveAccountAvailable: Boolean = if (!accountApi.hasActiveAccount()) {
            timber.log.Timber.d("No active user available. So resolveActiveAccount returning false")
            false
        } else {
            val account = accountApi.getActiveAccount()
            if (account != null && lastAccountId != account.getGuid()) {
                timber.log.Timber.d("refresh active account started")

                if (account == null) {
                    timber.log.Timber.d("refresh active account failed. set login status to NotLoggedIn")
                    false
                } else {
                    timber.log.Timber.d("refresh active account succeeded. set login status to LoggedIn")
                    true
                }
            } else true
        }

        timber.log.Timber.d("isActiveAccountAvailable:${isActiveAccountAvailable}")

        if (isActiveAccountAvailable) {
            // The account is looked up again, so if it has gone by now nothing is posted for this
            // call.
            accountApi.getActiveAccount()?.let {
                val accountResponse = AccountResponse(it.isSignedIn(),
                    User(it.getUserName().orEmpty(), it.getEmail().orEmpty(), it.getImageUri().orEmpty(),
                        it.getFirstName().orEmpty(), it.getLastName().orEmpty(), it.getNickname().orEmpty()))
                timber.log.Timber.d("Posting LoginStatus as LoggedIn with accountResponse as:${accountResponse}")
                loginStatus.postValue(LoginState.LoggedIn(accountResponse))
                // A timestamp is stored only when getFirstLoginTime has none yet, so an earlier
                // value is kept.
                if(sharedStore.getFirstLoginTime() == null){
                sharedStore.setFirstLoginTime(System.currentTimeMillis())
                }
            }
        } else {
            timber.log.Timber.d("Posting LoginStatus as NotLoggedIn")
            loginStatus.postValue(LoginState.LoggedOut)
        }

        // Returns early while an earlier job is still running, so this method never runs two
        // cookie and crumb refreshes at once.
        if (refreshJob?.isActive == true) return

            // Launched in GlobalScope, so the job is not tied to any lifecycle; with no account
            // available it does nothing.
            refreshJob = GlobalScope.launch(networkDispatcher){
                if (isActiveAccountAvailable) {
                    refreshCookiesIfNeeded()
                    refreshCrumb()
                }
            }

    }

    /**
     * Example: an expiry of 1,700,000,000 s becomes 1,700,000,000,000 ms, so a refresh starts once
     * the clock passes 1,699,999,700,000 ms; the refresh result is dropped.
     */
    private suspend fun refreshCookiesIfNeeded() {
        accountApi.getActiveAccount()?.apply {
            // getCredentialsExpiry() is scaled by 1000 as seconds; e.g. 1,700,000,000 becomes
            // 1,700,000,000,000 ms.
            val cookieExpiredTimeoutInMills = getCredentialsExpiry() * 1000L
            // refresh when the cookies expire within the next five minutes
            if (System.currentTimeMillis() > (cookieExpiredTimeoutInMills - TimeUnit.MINUTES.toMillis(
                    5
                ))
            ) {
                timber.log.Timber.d("Account cookies expired. So refreshing the cookies again")
                requestCookieRefresh()
            }
        }
    }

    override fun getSwitchIntent(): Intent {
        return accountApi.getSwitchIntent(context)
    }

    override fun notifyOpened() =navigationEvents.postValue(ViewEvent.Open)

    override fun notifyClosed() =navigationEvents.postValue(ViewEvent.Close)

    @Throws(IOException::class)
    override fun getCookies(): String {
        // With no active account the result is an empty string rather than an exception, and the
        // same holds if the account is gone by the second lookup.
        if (!accountApi.hasActiveAccount()) {
            timber.log.Timber.w("there is no current active user. return empty cookies")
            return ""
        }

        accountApi.getActiveAccount()?.let {
            val cookies = accountApi.getCookies(it)
            timber.log.Timber.d("cookies successfully received.")
            return cookies
        } ?: return ""
    }

    /**
     * False with no active account or when isSignedIn() is false; otherwise suspends until the
     * callback resumes.
     */
    private suspend fun requestCookieRefresh() = accountApi.getActiveAccount()?.run {
        // && skips the suspension when isSignedIn() is false; otherwise the coroutine resumes with
        // true from onFinished or false from onStatusChanged.
        isSignedIn() && suspendCoroutine<Boolean> { continuation ->
            refreshAccessToken(context, CookieRefreshCallback(continuation))
        }
    } ?: false

    override fun getCrumb() = crumb

    @WorkerThread
    @Throws(InterruptedException::class)
    override fun refreshCrumb(): Boolean {
        timber.log.Timber.d("in refresh crumb")

        if (!hasActiveAccount()) {
            timber.log.Timber.w("there is no current active user. abort crumb refresh")
            return false
        }

        try {
            // execute() runs the request synchronously on the calling thread, which is why this
            // method is a worker-thread call.
            val response = crumbApi.fetchCrumb().execute()

            // A failed HTTP response, an empty body or a mapped result other than Success each
            // return false and keep the previous crumb.
            if (!response.isSuccessful) return false

            response.body()?.let { crumbResponse ->
                when (val result = crumbResponse.map()) {
                    is Result.Success -> {
                        crumb = result.data
                    }
                    else -> {
                        return false
                    }
                }
            } ?: return false

            timber.log.Timber.d("crumb successfully received.")

        } catch (interruptException: java.lang.Exception) {
            // Interruption clears the crumb and is rethrown to the caller; every other exception
            // is swallowed and reported as false.
            if (interruptException is InterruptedException) {
                timber.log.Timber.w("refresh crumb request was interrupted")
                timber.log.Timber.d("Crumb invalidated")
                crumb = ""
                throw interruptException
            }
            return false
        }
        return true
    }

    override fun markAccountSetupDone() {
        sharedStore.setOnboardingDone(true)
    }

    override fun isSetupDone() = sharedStore.isOnboardingDone()
    /**
     * The sign-up flag is held only in memory and resets whenever the repository is recreated.
     */
    override fun setSignUpRequested(value: Boolean) {
        signUpRequested = value
    }

    override fun isSignUpRequested(): Boolean = signUpRequested
    override fun hasDeferredAppReviewPrompt() =sharedStore.hasDeferredAppReviewPrompt()
    override fun clearDeferredAppReviewPrompt() = sharedStore.clearDeferredAppReviewPrompt()
    override fun getDeferredAppReviewPromptTime() = sharedStore.getDeferredAppReviewPromptTime()
    override fun setDeferredAppReviewPromptTime(time: Long) {sharedStore.setDeferredAppReviewPromptTime(time)}
    override fun getFirstLoginTime() = sharedStore.getFirstLoginTime()

    /**
     * Refreshes whatever the expiry, unlike refreshCookiesIfNeeded.
     */
    override suspend fun refreshCookies(): Boolean = requestCookieRefresh()

    /**
     * Bridges the account library's callback to a coroutine; each instance must get exactly one
     * callback, since resuming a continuation twice throws IllegalStateException.
     */
    private class CookieRefreshCallback(private val continuation: Continuation<Boolean>) :
        LegacyAccountCallback {
        override fun onFinished() {
            continuation.resume(true)
        }

        // Any status change counts as failure: the error code goes to the crash manager as a
        // handled exception, and the refresh reports false.
        override fun onStatusChanged(errorCode: Int) {
            YCrashManager.logHandledException(AccountException("Cookie refresh failed with errorCode $errorCode"))
            continuation.resume(false)
        }
    }

    companion object {
        /**
         * Starting value of lastAccountId, compared against account guids.
         */
        private const val ACCOUNT_ID_NOT_AVAILABLE = "NOT_AVAILABLE"
    }
}
