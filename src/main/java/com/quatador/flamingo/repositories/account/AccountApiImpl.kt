/*
 * Implements the account operations over an account provider and a stored active user name. The
 * active account comes from reading the stored user name and asking the provider for that account,
 * and hasActiveAccount and getSwitchIntent reuse that lookup. Sign-in, sign-up and the switcher
 * are started with startActivityForResult, so their results come back to the calling activity.
 */
package com.quatador.flamingo.repositories.account

import android.app.Activity
import android.content.Context
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity
import com.quatador.mobile.platform.phoenix.core.UsernameStore
import com.quatador.mobile.platform.phoenix.core.Account2
import com.quatador.mobile.platform.phoenix.core.AccountProvider
import com.quatador.mobile.platform.phoenix.core.AuthIntents

class AccountApiImpl(private val context: Context,private val accountManagerInstance: AccountProvider) : AccountApi {
    override fun startSignIn(activity: Activity) {
        val loginBuilder = AuthIntents.LoginBuilder()
        // Uses the same request code as startSignUp.
        activity.startActivityForResult(loginBuilder.resolveIntent(activity), 1)
    }

    override fun startSignUp(activity: Activity) {
        val signUpBuilder = AuthIntents.CreateAccountBuilder()
            .setSpecId("phoneregwithnodata")
        activity.startActivityForResult(signUpBuilder.resolveIntent(activity), 1)
    }

    override fun getAccounts(): Set<Account2>  = accountManagerInstance.getAccounts()

    override fun hasActiveAccount() = getActiveAccount() != null

    @Throws(AccountException::class)
    override fun getCookies(account: Account2) =
        try {
            // Cookies are joined with ';' and no space, so "a=1" and "b=2" give "a=1;b=2". Any
            // failure is rethrown as AccountException with the cause's message appended.
            account.getCookies().joinToString(";")
        } catch (e: Exception) {
            throw AccountException("Failed to fetch account cookies" + e.message)
        }

    @Throws(IllegalArgumentException::class)
    override fun getActiveAccount(): Account2? {
        // With no stored user name there is no active account, and the provider is not asked.
        val activeUser = UsernameStore.get(context) ?: return null

        timber.log.Timber.d("Active user name:$activeUser")
        val account = accountManagerInstance.getAccount(activeUser)
        timber.log.Timber.d("Active user account:$account")
        // An account is returned only when isSignedIn() holds; otherwise null, just as with no
        // active user.
        return account?.run { if (isSignedIn()) this else null }
    }

    /**
     * Passes the active account to the provider's intent builder, or null when none is signed in.
     */
    override fun getSwitchIntent(context: Context) = accountManagerInstance.createIntent(context, getActiveAccount())

    override fun startAccountSwitcher(activity: Activity) {
        activity.startActivityForResult(
            AccountSwitcherActivity.IntentBuilder().build(activity.applicationContext),
            AccountApi.ACCOUNT_SWITCHER_REQUEST_CODE)
    }
}
