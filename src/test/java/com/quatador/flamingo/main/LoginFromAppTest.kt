package com.quatador.flamingo.main

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.R
import com.quatador.flamingo.home.HomeFeedFragment
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity
import com.quatador.mobile.platform.phoenix.core.AuthActivity
import com.quatador.mobile.platform.phoenix.core.AuthWebViewActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.quatador.flamingo.shop.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * On a fresh start the onboarding welcome's "sign in" opens the account switcher; its sign-in
 * row runs the sign-in flow against the sign-in service stand-in, and the app comes back with the
 * stand-in's user signed in, on the home tab.
 */
// The app's own Application runs once per sandbox (see MainScreenTest): one more instrumented package
// than MainScreenTest's gives this test a sandbox of its own.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", instrumentedPackages = ["org.threeten.bp", "net.openid.appauth"])
class LoginFromAppTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun signInFromTheWelcomeScreenSignsTheUserIn() {
        val app = AppLaunch.processStarted()
        val main = AppLaunch.launch(app)
        idle()
        main.get().findViewById<android.view.View>(R.id.onboarding_welcome_sign_in).performClick()
        idle()
        val toSwitcher = shadowOf(main.get()).nextStartedActivityForResult
        assertEquals(AccountSwitcherActivity::class.java.name, toSwitcher.intent.component!!.className)
        main.pause().stop()

        // No account yet: the switcher's one row is "sign in / sign up".
        val switcher = Robolectric.buildActivity(AccountSwitcherActivity::class.java, toSwitcher.intent).setup().get()
        idle()
        val rows = switcher.findViewById<RecyclerView>(com.quatador.mobile.platform.phoenix.core.R.id.phoenix_manage_accounts_list)
        rows.getChildAt(0).findViewById<android.view.View>(com.quatador.mobile.platform.phoenix.core.R.id.account_sign_in).performClick()
        val toAuth = shadowOf(switcher).nextStartedActivityForResult
        val auth = Robolectric.buildActivity(AuthActivity::class.java, toAuth.intent).setup().get()
        val toPage = shadowOf(auth).nextStartedActivityForResult
        val page = Robolectric.buildActivity(AuthWebViewActivity::class.java, toPage.intent).setup().get()
        idle()

        // The sign-in page in the web view: the sign-in service answers with a redirect back to
        // the app, which the page's client takes as the web view would.
        val webView = find(page.window.decorView, WebView::class.java)!!
        val url = shadowOf(webView).lastLoadedUrl
        val redirect = OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(url).build()).execute()
            .use { it.header("Location")!! }
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
        assertTrue(page.isFinishing)
        shadowOf(auth).receiveResult(toPage.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        waitUntil { auth.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        shadowOf(switcher).receiveResult(toAuth.intent, Activity.RESULT_OK, shadowOf(auth).resultIntent)
        assertTrue(switcher.isFinishing)

        // Back in the app.
        shadowOf(main.get()).receiveResult(toSwitcher.intent, shadowOf(switcher).resultCode, shadowOf(switcher).resultIntent)
        main.restart().resume()
        val accounts = GlobalContext.get().get<AccountRepository>()
        waitUntil { accounts.getLoginStatus().value is LoginState.LoggedIn }
        val user = (accounts.getLoginStatus().value as LoginState.LoggedIn).account.user
        assertEquals("flo.mingo", user.userName)
        val screen = { (main.get() as MainActivity2).supportFragmentManager.findFragmentById(R.id.fragment_container) }
        waitUntil { screen() is HomeFeedFragment }
        assertTrue("shows ${screen()}", screen() is HomeFeedFragment)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    private fun <T : android.view.View> find(view: android.view.View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }
}
