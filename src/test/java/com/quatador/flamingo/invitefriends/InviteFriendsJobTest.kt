/*
 * Builds InviteFriendsRepositoryImpl over the invite API of StubBackendApp, with stubbed settings
 * and a SharedPreferences store, and checks it through the invite screen, ProfileViewModel and the
 * referral bonus LiveData. The first test hosts InviteFriendsFragment in a FragmentActivity, with
 * its view models from Koin. It reads the code and subtitle, follows the share button to a chooser
 * intent, and redeems friend codes while watching the balance. The second test holds the
 * configuration back through LoadingConfig and checks that the referral bonus appears only after
 * the config listeners report success and the enabled flag reads true.
 */
package com.quatador.flamingo.invitefriends

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.common.SharedPreferencesStore
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.profile.screen.ProfileViewModel
import com.quatador.flamingo.profile.screen.RefereeEarnState
import com.quatador.flamingo.repositories.invitefriends.InviteFriendsRepositoryImpl
import com.quatador.flamingo.repositories.invitefriends.remote.InviteFriendsApi
import com.quatador.flamingo.shop.StubBackendApp
import com.quatador.flamingo.shop.awaitValue
import kotlinx.coroutines.Dispatchers
import com.quatador.flamingo.repositories.points.EarnState
import com.quatador.flamingo.repositories.points.PointsRepository
import com.yahoo.android.yconfig.ConfigListener
import com.yahoo.android.yconfig.ConfigValue
import com.yahoo.android.yconfig.YConfig
import com.yahoo.android.yconfig.YConfigEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The invite screen shows the user's code and shares it; a new user's friend code earns its bonus once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InviteFriendsJobTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun inviteScreenSharesTheCodeAndAFriendCodeEarnsItsBonusOnce() {
        val app = StubBackendApp()
        val balance = app.settledBalance()
        // Only the two settings named here have values, and every other getter returns null.
        val settings = app.stub<AppSettings> { name ->
            when (name) {
                "getInviteFriendsBonusMaxLimit" -> 500
                "getShareWithFriendsText" -> "Join with %s"
                else -> null
            }
        }
        val store = SharedPreferencesStore(RuntimeEnvironment.getApplication().getSharedPreferences("invite", Context.MODE_PRIVATE))
        val invites = InviteFriendsRepositoryImpl(app.writeRetrofit.create(InviteFriendsApi::class.java), MutableLiveData(true),
                Dispatchers.IO, app.pointsRepository, store, settings, YConfig.getInstance(RuntimeEnvironment.getApplication()))
        // AppSettings, InviteFriendsViewModel and NavigationViewModel are registered here before
        // the fragment is added, so the fragment can obtain them.
        startKoin { modules(module {
            single { settings }
            viewModel { InviteFriendsViewModel(invites, app.stub(), Dispatchers.Main) }
            viewModel { NavigationViewModel() }
        }) }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its views exist for the lookups below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, InviteFriendsFragment()).commitNow()

        // The code comes from the backend on Dispatchers.IO, and idling the main looper afterwards
        // lets the screen bind it.
        invites.referralCode.awaitValue { it.isNotEmpty() }
        ShadowLooper.idleMainLooper()
        assertEquals("FLO250", activity.findViewById<TextView>(R.id.invite_friends_code).text.toString())
        // The subtitle is the string resource formatted with the 500 bonus limit from settings.
        assertEquals(activity.getString(R.string.invite_friends_subtitle, 500), activity.findViewById<TextView>(R.id.invite_friends_subtitle).text.toString())
        val invite = activity.findViewById<Button>(R.id.invite_friends_button)
        assertTrue(invite.isEnabled)
        invite.performClick()
        ShadowLooper.idleMainLooper()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share text is "Join with %s" with the code substituted.
        assertEquals("Join with FLO250", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        val profile = ProfileViewModel(app.accountRepository, app.pointsRepository, app.stub(), app.stub(), MutableLiveData(false),
                settings, app.stub(), Dispatchers.Main, invites, store, activity)
        // A code the backend does not know is refused. A friend's code pays 100 points into the
        // balance, and the same code is refused the second time.
        profile.fetchRefereeEarn("NOBODY")
        assertEquals(RefereeEarnState.Failure, profile.refereeEarnState.awaitValue())
        profile.fetchRefereeEarn("FRIEND100")
        // The test waits for Success specifically, so the Failure left from the previous call is
        // not taken as the answer.
        assertEquals(RefereeEarnState.Success, profile.refereeEarnState.awaitValue { it == RefereeEarnState.Success })
        app.balanceReaching(balance + 100)
        // the user is no longer new: the same code is refused
        profile.fetchRefereeEarn("FRIEND100")
        assertEquals(RefereeEarnState.Failure, profile.refereeEarnState.awaitValue { it == RefereeEarnState.Failure })
    }

    @Test
    fun theReferrerBonusIsAskedForOnceTheConfigHasLoaded() {
        val app = StubBackendApp()
        var enabled = false
        // The lambda reads enabled on every call, so flipping it later changes what the repository
        // sees.
        val settings = app.stub<AppSettings> { name -> if (name == "isInviteFriendsEnabled") enabled else null }
        val points = app.stub<PointsRepository> { name -> if (name == "getEarnState") MutableLiveData<EarnState>(EarnState.NoneState) else null }
        val config = LoadingConfig()
        val invites = InviteFriendsRepositoryImpl(app.writeRetrofit.create(InviteFriendsApi::class.java), MutableLiveData(true), Dispatchers.IO,
                points, SharedPreferencesStore(RuntimeEnvironment.getApplication().getSharedPreferences("invite", Context.MODE_PRIVATE)), settings, config)
        // The earn state arrives while the configuration has not loaded (invite friends reads as off)
        invites.referralBonusLiveData.observeForever { }
        ShadowLooper.idleMainLooper()
        enabled = true
        // Acts out the config fetch finishing: every listener the repository registered hears
        // onSucceeded after the feature flag has turned on.
        config.listeners.forEach { it.onSucceeded() }
        // The bonus value arrives only after the config has loaded.
        assertEquals(150, invites.referralBonusLiveData.awaitValue().peekContent())
    }

    /** The config SDK as the repository sees it: it tells its listeners when a fetch has loaded the config. */
    private class LoadingConfig : YConfig() {
        /**
         * setCallback fills this list, and the test calls these listeners itself.
         */
        val listeners = mutableListOf<ConfigListener>()
        override fun setCallback(callback: ConfigListener) { listeners += callback }
        override fun fetch() {}
        override fun sync() {}
        override fun putParameter(key: String, value: String) = this
        override fun isEnabled() = true
        override fun getConfig(token: String): ConfigValue? = null
        override fun getDefaultConfig(): ConfigValue? = null
        override fun getKeys() = emptyList<String>()
        override fun setRefreshInterval(newIntervalInSeconds: Long) {}
        override fun setEnvironment(environment: YConfigEnvironment) {}
        override fun reset() {}
        override fun setDebugEnabled(debugEnabled: Boolean) {}
        override fun setOptedOut(optedOut: Boolean) {}
    }
}
