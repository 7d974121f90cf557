/*
 * Tests AccountRepositoryImpl over an AccountApi that returns one fixed account, or none. It reads
 * what refreshActiveAccount leads to: the login state with its user, the joined cookies, the first
 * login time and the crumb. Dispatchers.Unconfined runs the repository's coroutine work in place.
 * Idling the main looper then lets posted values land before the asserts.
 */
package com.quatador.flamingo.repositories.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.quatador.flamingo.common.SharedPreferencesStore
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.repositories.account.crumb.CrumbApi
import com.quatador.mobile.platform.phoenix.core.Account2
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpCookie
import java.lang.reflect.Proxy

/** Account repository over the sign-in SDK's account: login state, user fields and cookies. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountRepositoryTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Answers every method by name alone and ignores the arguments. There is no default for
     * primitive return types, so any primitive-returning method that gets called must be given a
     * non-null answer.
     */
    private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, _ ->
            answer(m.name)
        } as T

    /**
     * Names not listed answer null.
     */
    private val signedIn: Account2 = fake { name ->
        when (name) {
            "isSignedIn" -> true
            "getGuid" -> "GUID1"
            "getUserName" -> "jdoe"
            "getEmail" -> "jdoe@mail.example"
            "getFirstName" -> "Jane"
            "getLastName" -> "Doe"
            "getCredentialsExpiry" -> Long.MAX_VALUE / 2000
            "getCookies" -> listOf(HttpCookie("B", "b1"), HttpCookie("T", "t1"))
            else -> null
        }
    }

    private class FakeApi(val account: Account2?) : AccountApi {
        override fun getActiveAccount() = account
        override fun hasActiveAccount() = account != null
        override fun startAccountSwitcher(activity: Activity) = Unit
        override fun getSwitchIntent(context: Context) = Intent()
        override fun startSignIn(activity: Activity) = Unit
        override fun startSignUp(activity: Activity) = Unit
        override fun getAccounts(): Set<Account2> = setOfNotNull(account)
        /**
         * Joins the account's HttpCookie objects with ";". HttpCookie(name, value) creates a
         * version 1 cookie, whose toString quotes the value, which gives B="b1";T="t1" as asserted
         * below.
         */
        override fun getCookies(account: Account2) = account.getCookies().joinToString(";")
    }

    /**
     * The crumb API and the settings answer null to every call.
     */
    private fun repository(account: Account2?) = AccountRepositoryImpl(
        context, FakeApi(account), fake<CrumbApi> { null },
        SharedPreferencesStore(context.getSharedPreferences("account_test", Context.MODE_PRIVATE)),
        fake<AppSettings> { null }, Dispatchers.Unconfined)

    @Test
    fun signedInAccountIsPostedWithItsUserAndCookies() {
        val repo = repository(signedIn)
        repo.refreshActiveAccount()
        shadowOf(Looper.getMainLooper()).idle()

        val state = repo.getLoginStatus().value as LoginState.LoggedIn
        // The third and sixth User fields, which the account does not supply, come out as empty
        // strings.
        assertEquals(User("jdoe", "jdoe@mail.example", "", "Jane", "Doe", ""), state.account.user)
        assertEquals("B=\"b1\";T=\"t1\"", repo.getCookies())
        assertNotNull(repo.getFirstLoginTime())
        // the crumb call fails here, so the old (empty) crumb is kept
        assertEquals("", repo.getCrumb())
    }

    @Test
    fun withoutAccountTheUserIsLoggedOutWithNoCookiesOrCrumb() {
        val repo = repository(null)
        repo.refreshActiveAccount()
        shadowOf(Looper.getMainLooper()).idle()

        // With no account the state is LoggedOut, the cookies are an empty string, and
        // refreshCrumb reports false.
        assertEquals(LoginState.LoggedOut, repo.getLoginStatus().value)
        assertEquals("", repo.getCookies())
        assertFalse(repo.refreshCrumb())
    }
}
