/*
 * Shows SettingsFragment over a ProfileViewModel2 whose AccountRepository and AppSettings answer
 * by method name. It checks where the invite-friends entry leads for each login state, and that
 * the privacy dashboard entry opens a page. settings() starts Koin, so each test calls it once,
 * and tearDown stops Koin again. Results are read from the NavigationViewModel handed to Koin,
 * from the activities the screen starts, and from a counter that the analytics object bumps.
 */
package com.quatador.flamingo.profile

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.R
import com.quatador.flamingo.common.analytics.Dismissible
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.profile.screen.ProfileViewModel2
import com.quatador.flamingo.profile.screen.SettingsFragment
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.shop.StubBackendApp
import com.quatador.flamingo.shop.awaitValue
import com.quatador.flamingo.shop.show
import com.quatador.flamingo.shop.waitUntil
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Settings: invite friends opens the invite screen for a signed-in user and a share sheet for a guest; both are tracked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsScreenTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * JUnit builds a new test instance for each test, so this app and the counter below start
     * fresh every time.
     */
    private val app = StubBackendApp()
    /**
     * Counts trackInviteFromSettings calls; each test expects exactly one for its single click.
     */
    private var tracked = 0

    private fun settings(loginState: LiveData<LoginState>): Pair<android.app.Activity, NavigationViewModel> {
        // Created here and given to Koin by viewModel { navigation }, so the test can read the
        // destinations the screen posts.
        val navigation = NavigationViewModel()
        // Any setting not listed answers null.
        val config = app.stub<AppSettings> { name ->
            when (name) {
                "isInviteFriendsEnabled" -> true
                "getInviteFriendsBonusMaxLimit" -> 500
                "getShareWithFriendsGuestText" -> "Sign in to invite friends"
                else -> null
            }
        }
        // Only getLoginStatus is answered, with the LiveData the test passes in; that value
        // decides between the signed-in path and the guest path.
        val accounts = app.stub<AccountRepository> { name -> if (name == "getLoginStatus") loginState else null }
        val analytics = object : Dismissible { override fun trackInviteFromSettings() { tracked++ } }
        startKoin { modules(module {
            single { config }
            single { accounts }
            viewModel { navigation }
            viewModel { ProfileViewModel2(accounts, config, app.stub(), analytics, Dispatchers.Main) }
        }) }
        return show(SettingsFragment()) to navigation
    }

    @Test
    fun signedInUserOpensTheInviteScreen() {
        val (screen, navigation) = settings(app.loginState)
        val bonus = screen.findViewById<TextView>(R.id.profile_invite_friends_bonus_text)
        assertEquals(View.VISIBLE, bonus.visibility)
        // The bonus line is the string resource formatted with 500, the value
        // getInviteFriendsBonusMaxLimit answers.
        assertEquals(screen.getString(R.string.settings_invite_friends_bonus_text, 500), bonus.text.toString())

        screen.findViewById<FrameLayout>(R.id.settings_invite_friends).performClick()
        // awaitValue waits for a posted destination list, and single() requires it to hold exactly
        // one destination.
        assertEquals(R.id.invite_friends, navigation.destinationsLive.awaitValue().single().id)
        assertEquals(1, tracked)
    }

    @Test
    fun guestGetsTheShareSheet() {
        // A LiveData already holding LoggedOut makes the user a guest.
        val (screen, _) = settings(MutableLiveData(LoginState.LoggedOut))
        assertEquals(View.GONE, screen.findViewById<TextView>(R.id.profile_invite_friends_bonus_text).visibility)

        screen.findViewById<FrameLayout>(R.id.settings_invite_friends).performClick()
        // Idling lets the click's posted work start the chooser before nextStartedActivity reads
        // it.
        ShadowLooper.idleMainLooper()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The text sits in the chooser's wrapped intent under EXTRA_TEXT, and comes from
        // getShareWithFriendsGuestText.
        assertEquals("Sign in to invite friends", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(1, tracked)
    }

    /** The privacy dashboard entry opens the dashboard page of a device session from the sign-in service. */
    @Test
    fun privacyDashboardOpens() {
        val (screen, _) = settings(app.loginState)
        screen.findViewById<TextView>(R.id.profile_privacy_dashboard).performClick()
        var opened: Intent? = null
        // The page starts only after the device session arrives, so the test polls. Each
        // nextStartedActivity call takes the intent it returns off the queue.
        waitUntil { opened = shadowOf(screen).nextStartedActivity; opened != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        // Only a non-empty device_session_id is required; the full data string serves as the
        // failure message.
        assertTrue(opened!!.dataString, !opened!!.data!!.getQueryParameter("device_session_id").isNullOrEmpty())
    }
}
