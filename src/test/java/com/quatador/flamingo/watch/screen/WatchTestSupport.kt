package com.quatador.flamingo.watch.screen

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dratemex.mobile.client.android.core.CookieProvider
import com.dratemex.mobile.client.android.core.config.DefaultVideoConfig
import com.dratemex.mobile.client.android.core.config.FeatureManager
import com.dratemex.mobile.client.android.player.ui.PlayerManager
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp
import com.google.android.gms.common.GoogleApiAvailability
import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.common.AndroidResourceProvider
import com.quatador.flamingo.common.Event
import com.quatador.flamingo.common.dialog.common.DialogViewModel
import com.quatador.flamingo.common.AudioFocusManager
import com.quatador.flamingo.common.Playback
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.SharedPreferencesStore
import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.onboarding.screen.onboardingModule
import com.quatador.flamingo.repositories.invitefriends.InviteFriendsRepository
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.points.PointsRepository
import com.quatador.flamingo.repositories.points.remote.PointsApi
import com.quatador.flamingo.repositories.show.ShowRepository
import com.quatador.flamingo.repositories.show.ShowRepositoryImpl
import com.quatador.flamingo.repositories.show.remote.ShowApi
import com.quatador.flamingo.shop.StubBackendApp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import java.time.Duration

/** Set-up shared by the screen tests whose screen plays a video from the video service stand-in. */
object WatchTestSupport {

    /** The video service client as the video SDK sets it up at the app's start. */
    fun startVideoService(context: Context) {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        SapiClientConfig.getInstance().init(FeatureManager(context, DefaultVideoConfig(), GoogleApiAvailability.getInstance()),
                CookieProvider(context, 1), false, "7.28.2", Handler(Looper.getMainLooper()))
        SapiOkHttp.init(SapiClientConfig.getInstance())
    }

    /**
     * The player manager is one for the whole test run: a player an earlier screen test left
     * playing in it would hold a new screen's auto-play back (one player plays at a time).
     */
    fun forgetEarlierPlayers() {
        (PlayerManager::class.java.getDeclaredField("players").apply { isAccessible = true }
            .get(PlayerManager.INSTANCE) as MutableMap<*, *>).clear()
    }

    /**
     * Opens the watch screen (or the onboarding's, [fragment]) for an episode, with the video
     * service and the backend stand-in behind it (stop Koin after the test).
     */
    fun openEpisode(app: StubBackendApp, watchId: String, showId: String, seasonId: String, fragment: WatchFragment = WatchFragment()): WatchFragment {
        val context = RuntimeEnvironment.getApplication()
        startVideoService(context)
        val navigation = NavigationViewModel()
        startKoin {
            androidContext(context)
            modules(watchModule, onboardingModule, module {
                single<Retrofit>(named("yent_rw_retrofit")) { app.writeRetrofit }
                single<Retrofit>(named("yent_ro_retrofit")) { app.readRetrofit }
                single<AnalyticsTracker> { app.stub() }
                // The remote config's interactivity filters are off: no item types are asked for
                single<ShowRepository> { ShowRepositoryImpl(app.ncpRetrofit.create(ShowApi::class.java),
                        app.stub<AppSettings> { if (it == "getInteractivityTypes") emptyList<String>() else null }, Dispatchers.IO) }
                single<PointsApi> { app.writeRetrofit.create(PointsApi::class.java) }
                single<PointsRepository> { app.pointsRepository }
                single<AccountRepository> { app.accountRepository }
                single<AppSettings> { app.stub() }
                single<ResourceProvider> { AndroidResourceProvider(context) }
                single<CoroutineDispatcher>(named("network")) { Dispatchers.IO }
                single { AudioFocusManager(context) }
                single<Playback> { SharedPreferencesStore(context.getSharedPreferences("watch-test", Context.MODE_PRIVATE)) }
                viewModel { navigation }
                viewModel { DialogViewModel(app.accountRepository, app.pointsRepository,
                        app.stub<InviteFriendsRepository> { if (it == "getReferralBonusLiveData") MutableLiveData<Event<Int>>() else null }) }
            })
        }
        fragment.apply { arguments = Bundle().apply {
            putString("ARG_WATCH_ID", watchId)
            putString("ARG_SHOW_ID", showId)
            putString("ARG_SEASON_ID", seasonId)
        } }
        show(fragment)
        return fragment
    }

    /** Shows [fragment] in an activity as the main screen holds its screens. */
    fun show(fragment: Fragment): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The main screen's fragment container is a CoordinatorLayout (the screen swipes to close).
        val container = CoordinatorLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
        return activity
    }

    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            // The looper's clock runs on by the step: the player view's delayed attach and the
            // player's position go by it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            Thread.sleep(10)
        }
    }
}
