package com.quatador.flamingo.repositories.account

import android.app.Activity
import android.content.Context
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity
import com.quatador.mobile.platform.phoenix.core.ap
import com.quatador.mobile.platform.phoenix.core.bf
import com.quatador.mobile.platform.phoenix.core.bh
import com.quatador.mobile.platform.phoenix.core.w

class AccountApiImpl(private val context: Context,private val accountManagerInstance: bh) : AccountApi {
    override fun startSignIn(activity: Activity) {
        val loginBuilder = w.b_2()
        // Sign-in and sign-up both use request code 1, so their results cannot be told apart by
        // code.
        activity.startActivityForResult(loginBuilder.a(activity), 1)
    }

    override fun startSignUp(activity: Activity) {
        val signUpBuilder = w.c_2()
            .a("phoneregwithnodata")
        activity.startActivityForResult(signUpBuilder.a(activity), 1)
    }

    override fun getAccounts(): Set<bf>  = accountManagerInstance.c()

    override fun hasActiveAccount() = getActiveAccount() != null

    /**
     * Any failure while collecting cookies is rethrown as AccountException with the cause's
     * message appended.
     */
    @Throws(AccountException::class)
    override fun getCookies(account: bf) =
        try {
            // Cookies are joined with ';' into one string.
            account.l().joinToString(";")
        } catch (e: Exception) {
            throw AccountException("Failed to fetch account cookies" + e.message)
        }

    @Throws(IllegalArgumentException::class)
    override fun getActiveAccount(): bf? {
        val activeUser = ap.get(context) ?: return null

        timber.log.Timber.d("Active user name:$activeUser")
        val account = accountManagerInstance.b(activeUser)
        timber.log.Timber.d("Active user account:$account")
        // An account is returned only when u() holds; otherwise null, just as with no active user.
        return account?.run { if (u()) this else null }
    }

    override fun getSwitchIntent(context: Context) = accountManagerInstance.a(context, getActiveAccount())

    override fun startAccountSwitcher(activity: Activity) {
        activity.startActivityForResult(
            AccountSwitcherActivity.a_2().a(activity.applicationContext),
            AccountApi.ACCOUNT_SWITCHER_REQUEST_CODE)
    }
}
