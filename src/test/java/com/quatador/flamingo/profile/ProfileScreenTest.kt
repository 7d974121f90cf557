/*
 * Shows the profile screen on StubBackendApp's repositories, starting Koin with a ProfileViewModel
 * wired to them. It follows the balance text through three stages: the settled balance, the
 * balance after an earn, and the balance after the login state is posted again. It also checks the
 * user's name and that the points history lists a quiz answer. Each check uses waitUntil because
 * the values arrive asynchronously through coroutines and the backend.
 */
package com.quatador.flamingo.profile

import android.content.Context
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.R
import com.quatador.flamingo.common.SharedPreferencesStore
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.repositories.invitefriends.InviteFriendsRepositoryImpl
import com.quatador.flamingo.repositories.invitefriends.remote.InviteFriendsApi
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.profile.screen.ProfileScreenFragment
import com.quatador.flamingo.profile.screen.ProfileViewModel
import com.quatador.flamingo.profile.screen.activity.PointsActivityAdapter
import com.quatador.flamingo.profile.screen.activity.PointsActivityListItem
import com.quatador.flamingo.shop.StubBackendApp
import com.quatador.flamingo.shop.show
import com.quatador.flamingo.shop.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import com.yahoo.android.yconfig.YConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.text.NumberFormat

/** Through the screen: the profile shows the user, the balance with the points an earn adds, and the points history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProfileScreenTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun profileShowsBalanceHistoryAndNewlyEarnedPoints() {
        val app = StubBackendApp()
        // Later expectations are built from this value, e.g. the earn's 10 points are added to it,
        // rather than from a fixed number.
        val balance = app.settledBalance()
        val settings = app.stub<AppSettings>()
        // One preferences file serves both the invite repository and the view model.
        val store = SharedPreferencesStore(RuntimeEnvironment.getApplication().getSharedPreferences("profile", Context.MODE_PRIVATE))
        // Built by hand because ProfileViewModel takes an invite repository; it writes through the
        // app's write Retrofit and shares the app's points repository.
        val invites = InviteFriendsRepositoryImpl(app.writeRetrofit.create(InviteFriendsApi::class.java), MutableLiveData(true),
                Dispatchers.IO, app.pointsRepository, store, settings, YConfig.getInstance(RuntimeEnvironment.getApplication()))
        startKoin { modules(module {
            single { settings }
            viewModel { NavigationViewModel() }
            viewModel { ProfileViewModel(app.accountRepository, app.pointsRepository, app.stub(), app.stub(), MutableLiveData(true),
                    settings, app.stub(), Dispatchers.Main, invites, store, ProcessLifecycleOwner.get()) }
        }) }
        val screen = show(ProfileScreenFragment())
        val points = screen.findViewById<TextView>(R.id.current_balance)
        // Formats with the default locale's integer format, e.g. 1234 as "1,234" in an English
        // locale, so grouping separators match the view's text.
        waitUntil { points.text == NumberFormat.getIntegerInstance().format(balance) }
        assertEquals("Flo Mingo", screen.findViewById<TextView>(R.id.profile_name).text.toString())
        val history = screen.findViewById<RecyclerView>(R.id.profile_user_activity_list).adapter as PointsActivityAdapter
        waitUntil { history.items.any { it is PointsActivityListItem && it.title == "Answered a quiz" } }

        // runBlocking returns only once the suspending earn call has finished, before the balance
        // is polled.
        runBlocking { app.pointsRepository.earnForDropWatched("drop-trailer") }
        app.balanceReaching(balance + 10)
        waitUntil { points.text == NumberFormat.getIntegerInstance().format(balance + 10) }

        // Back in the foreground the main screen posts the signed-in state again: the repository
        // clears its data (a null balance) and loads it anew, and the profile goes on showing it.
        (app.loginState as MutableLiveData).value = app.loginState.value
        app.balanceReaching(balance + 10)
        // The screen must show the balance again after the reload, not keep the cleared value.
        waitUntil { points.text == NumberFormat.getIntegerInstance().format(balance + 10) }
    }
}
