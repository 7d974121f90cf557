package com.quatador.flamingo.drop.screen

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dratemex.mobile.client.android.player.ui.PlayerManager
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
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
import com.quatador.flamingo.watch.screen.WatchTestSupport.forgetEarlierPlayers
import com.quatador.flamingo.watch.screen.WatchTestSupport.show
import com.quatador.flamingo.watch.screen.WatchTestSupport.startVideoService
import com.quatador.flamingo.watch.screen.WatchTestSupport.waitUntil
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Through the drop screen: the pager pages through the stand-in's drops, the shown drop's video
 * comes into its player and plays by itself, and its close button leaves the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DropScreenTest {

    private var suppressedBefore = false

    @After
    fun tearDown() {
        stopKoin()
        PlayerManager.INSTANCE.suppressAutoPause = suppressedBefore
    }

    /**
     * The pager also builds the next drop's page (offscreen), whose player auto-plays too, and the
     * player manager lets only the first bound player play: whichever page's video the service
     * answers first would win. Both may play here, so the first page's auto-play is what is seen.
     */
    @Before
    fun setUp() {
        forgetEarlierPlayers()
        suppressedBefore = PlayerManager.INSTANCE.suppressAutoPause
        PlayerManager.INSTANCE.suppressAutoPause = true
    }

    @Test
    fun pagerShowsTheDropsPlaysTheFirstAndCloses() {
        val app = StubBackendApp()
        val context = RuntimeEnvironment.getApplication()
        startVideoService(context)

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
        val activity = show(DropPagerFragment())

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
        // Its segments (the video's markers) come with it: the page earns at the last one
        assertEquals(listOf(0L, 30_000L, 60_000L), (playerView.player!!.currentMediaItem as SapiMediaItem).segments.map { it.startTime })
        val position = playerView.player!!.currentPosition
        waitUntil("the drop's video to run on") { playerView.player!!.currentPosition >= position + 1_000 }

        var closed = false
        navigation.navigateUpEvents.observeForever { closed = true }
        pager.findViewById<View>(R.id.drop_close).performClick()
        waitUntil("the screen to close") { closed }
    }
}
