/*
 * Declares the account operations the repository builds on: finding the active and known accounts,
 * launching sign-in, sign-up and switcher screens, and fetching an account's cookies.
 */
package com.quatador.flamingo.repositories.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.quatador.mobile.platform.phoenix.core.Account2
import java.io.IOException

interface AccountApi {
    @Throws(IllegalArgumentException::class)
    fun getActiveAccount(): Account2?
    fun hasActiveAccount(): Boolean
    fun startAccountSwitcher(activity: Activity)
    fun getSwitchIntent(context: Context): Intent
    fun startSignIn(activity: Activity)
    fun startSignUp(activity: Activity)
    fun getAccounts(): Set<Account2>
    @Throws(IOException::class)
    fun getCookies(account: Account2): String

    companion object {
        /**
         * Request code for the switcher launch, so its activity result can be matched.
         */
        const val ACCOUNT_SWITCHER_REQUEST_CODE = 4321
    }
}
