/*
 * Handles login activity results. On success it saves the returned username, refreshes the active
 * account and records the first-login time once. On the failure code it logs a handled exception,
 * and on cancel it writes a verbose log line. handlesRequestCode accepts three request codes, but
 * onActivityResult acts only on 1, so results for the other two produce no action here.
 */
package com.quatador.flamingo.common.activityresult

import android.accounts.AccountsException
import android.app.Activity
import android.content.Context
import android.content.Intent

import com.quatador.flamingo.common.Playback
import com.quatador.flamingo.repositories.account.AccountApi
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.mobile.platform.phoenix.core.UsernameStore
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * context is used only for UsernameStore, and sharedStore is read and written only for the
 * first-login time.
 */
internal class LoginResultHandler(
        private val context: Context,
        private val accountRepository: AccountRepository,
        private val sharedStore: Playback
) : ActivityResultListener {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1 is the request code of the login flow
        if (1 == requestCode) {
            // Any result code other than the three listed falls through with no action.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // A null data Intent and a missing "username" extra both give null here and
                    // take the logging branch below.
                    val username = data?.getStringExtra("username")
                    if (username != null) {
                        UsernameStore.set(context, username)
                        accountRepository.refreshActiveAccount()
                        // Only a login that finds no stored time sets it; if 500 is already
                        // stored, later logins leave it at 500.
                        if (sharedStore.getFirstLoginTime() == null) {
                            sharedStore.setFirstLoginTime(System.currentTimeMillis())
                        }
                    } else {
                        YCrashManager.logHandledException(AccountsException("Though successfully logged-in, unable to get user name from Intent. So Login failed."))
                    }
                }
                // Result code reported when the login failed
                9001 -> {
                    YCrashManager.logHandledException(AccountsException("Login failed."))
                }
                Activity.RESULT_CANCELED -> {
                    timber.log.Timber.v("Login cancelled")
                }
            }
        }
    }

    override fun handlesRequestCode(requestCode: Int): Boolean {
        return (requestCode == 1
            || requestCode == AccountApi.ACCOUNT_SWITCHER_REQUEST_CODE
            || requestCode == 9000)
    }
}
