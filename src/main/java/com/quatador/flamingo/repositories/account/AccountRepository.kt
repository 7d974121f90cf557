/*
 * Describes the account state the app layers use. Login status and the terms link come as
 * LiveData, next to active-account queries and cookie and crumb access and refresh. It also keeps
 * flags for onboarding, sign-up and a deferred app review prompt.
 */
package com.quatador.flamingo.repositories.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import java.io.IOException

interface AccountRepository {
    fun setSignUpRequested(value: Boolean)
    fun isSignUpRequested(): Boolean

    fun loadTermsUri()
    fun getTermsUri(): LiveData<Uri>

    fun getLoginStatus(): LiveData<LoginState>

    fun hasActiveAccount(): Boolean
    fun getEmail(): String?

    fun refreshActiveAccount()

    fun startAccountSwitcher(activity: Activity)
    fun getSwitchIntent(): Intent
    fun startSignIn(activity: Activity)
    fun startSignUp(activity: Activity)

    fun notifyOpened()
    fun notifyClosed()

    @Throws(IOException::class)
    fun getCookies(): String
    fun getCrumb(): String

    @WorkerThread
    suspend fun refreshCookies(): Boolean

    /**
     * Blocking, unlike the suspending refreshCookies, so it must not be called on the main thread.
     */
    @WorkerThread
    fun refreshCrumb(): Boolean

    fun markAccountSetupDone()
    fun isSetupDone(): Boolean
    fun hasDeferredAppReviewPrompt(): Boolean

    fun clearDeferredAppReviewPrompt()

    fun getDeferredAppReviewPromptTime(): Long?
    fun setDeferredAppReviewPromptTime(time: Long)
    fun getFirstLoginTime(): Long?
}
