package com.quatador.flamingo.drop.screen

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.dratemex.mobile.client.android.core.CookieProvider
import com.dratemex.mobile.client.android.core.config.DefaultVideoConfig
import com.dratemex.mobile.client.android.core.config.FeatureManager
import com.dratemex.mobile.client.android.player.ui.PlayerManager
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp
import com.google.android.gms.common.GoogleApiAvailability
import com.quatador.flamingo.common.AudioFocusManager
import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.videoplayer.VdmsPlayerView
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.drop.DropRepository
import com.quatador.flamingo.repositories.drop.DropRepositoryImpl
import com.quatador.flamingo.repositories.drop.remote.DropApi
import com.quatador.flamingo.repositories.drop.remote.DropRequestBuilder
import com.quatador.flamingo.repositories.points.PointsRepository
import com.quatador.flamingo.shop.StubBackendApp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * J6 through the drop screen: the pager pages through the stand-in's drops, the shown drop's video
 * comes into its player and plays by itself, and its close button leaves the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DropScreenTest {

    @After
    fun tearDown() = stopKoin()

    // The player manager is one for the whole test run: a player an earlier screen test left
    // playing in it would hold this page's auto-play back (one player plays at a time)
    @Before
    fun forgetEarlierPlayers() {
        (PlayerManager::class.java.getDeclaredField("players").apply { isAccessible = true }
            .get(PlayerManager.INSTANCE) as MutableMap<*, *>).clear()
    }

    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            // The looper's clock runs on by the step: the player view's delayed attach and the
            // player's position go by it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    @Test
    fun pagerShowsTheDropsPlaysTheFirstAndCloses() {
        val app = StubBackendApp()
        val context = RuntimeEnvironment.getApplication()
        // The video service client as the video SDK sets it up at the app's start
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        SapiClientConfig.getInstance().init(FeatureManager(context, DefaultVideoConfig(), GoogleApiAvailability.getInstance()),
                CookieProvider(context, 1), false, "7.28.2", Handler(Looper.getMainLooper()))
        SapiOkHttp.init(SapiClientConfig.getInstance())

        val navigation = NavigationViewModel()
        val drops = DropRepositoryImpl(app.ncpRetrofit.create(DropApi::class.java), app.loginState, Dispatchers.IO)
        // The home tab's drop row loads the drop list that the drop screen pages through
        drops.refreshDropList(DropRequestBuilder().build())
        startKoin {
            androidContext(context)
            modules(dropModule, module {
                single<DropRepository> { drops }
                single<AnalyticsTracker> { app.stub() }
                single<PointsRepository> { app.pointsRepository }
                single<AccountRepository> { app.accountRepository }
                single<CoroutineDispatcher>(named("maindispatcher")) { Dispatchers.Main }
                single { AudioFocusManager(context) }
                viewModel { navigation }
            })
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The main screen's fragment container is a CoordinatorLayout (the screen swipes to close).
        val container = CoordinatorLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val fragment = DropPagerFragment()
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()

        val pager = activity.findViewById<ViewPager>(R.id.drop_pager)
        waitUntil("the drops") { pager.adapter!!.count == 2 }
        waitUntil("the first drop's page") {
            pager.findViewById<TextView>(R.id.drop_title)?.text?.toString() == "Season 2 trailer"
        }
        val playerView = pager.findViewById<VdmsPlayerView>(R.id.drop_player_view)
        assertEquals("drop-trailer", playerView.videoUuid)
        // The page's player holds the drop's stream, as the video service gives it
        waitUntil("the drop's video in its player") {
            (playerView.player?.currentMediaItem as? SapiMediaItem)?.source?.streamingUrl ==
                    "https://video-api.example/v1/video/media/drop-trailer.m3u8"
        }
        // The page's player auto-plays (ALWAYS): nothing presses play, yet the video runs on
        waitUntil("the drop's video to play") { playerView.player?.capabilities?.isPlaying == true }
        val position = playerView.player!!.currentPosition
        waitUntil("the drop's video to run on") { playerView.player!!.currentPosition >= position + 1_000 }

        var closed = false
        navigation.navigateUpEvents.observeForever { closed = true }
        pager.findViewById<View>(R.id.drop_close).performClick()
        waitUntil("the screen to close") { closed }
    }
}
