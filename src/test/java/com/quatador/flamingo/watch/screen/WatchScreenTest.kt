package com.quatador.flamingo.watch.screen

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.player.ui.PlayerManager
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.quatador.flamingo.common.AndroidResourceProvider
import com.quatador.flamingo.common.dialog.common.DialogViewModel
import com.quatador.flamingo.common.videoplayer.VdmsPlayerView
import com.quatador.flamingo.dialog2.DialogArgs
import com.quatador.flamingo.interactivity.InteractivityRepository
import com.quatador.flamingo.interactivity.question.QuestionFragment
import com.quatador.flamingo.onboarding.screen.OnboardingWatchFragment
import com.quatador.flamingo.repositories.show.ShowRepository
import com.quatador.flamingo.shop.StubBackendApp
import com.quatador.flamingo.watch.screen.WatchTestSupport.openEpisode
import com.quatador.flamingo.watch.screen.WatchTestSupport.waitUntil
import com.quatador.flamingo.watch.screen.video.WatchCountDownControlView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Through the watch screen: the episode's video (from the video service stand-in) plays on the
 * engine stand-in, its quiz shows when the video reaches it, and answering it earns its points.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WatchScreenTest {

    @After
    fun tearDown() {
        stopKoin()
        PlayerManager.INSTANCE.configurer = null
    }

    @Test
    fun episodePlaysItsQuizShowsAndAnAnswerEarnsPoints() {
        val app = StubBackendApp()
        val balance = app.settledBalance()
        val fragment = openEpisode(app, "ep-cooking-1-1", "show-cooking", "season-cooking-1")

        val playerView = fragment.requireView().findViewById<VdmsPlayerView>(R.id.watch_player)
        waitUntil("the episode's video to load") { playerView.videoUuid == "ep-cooking-1-1" }
        waitUntil("the episode to play") { playerView.player?.capabilities?.isPlaying == true }

        // The quiz is released at 15 s of the video
        waitUntil("the quiz") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            fragment.childFragmentManager.findFragmentByTag("interaction_quiz-bowtie") is QuestionFragment
        }
        assertTrue(playerView.player!!.currentPosition >= 15_000)
        val choices = fragment.childFragmentManager.findFragmentByTag("interaction_quiz-bowtie")!!
                .requireView().findViewById<RecyclerView>(R.id.choice_list)
        waitUntil("the quiz's choices") { choices.findViewHolderForAdapterPosition(0) != null }

        choices.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        app.balanceReaching(balance + 20)
    }

    /**
     * The episode's player takes its metadata from the video service stand-in and plays the
     * episode to its end, sending its started and completed telemetry once each.
     */
    @Test
    fun episodePlaysToItsEndWithItsTelemetry() {
        val telemetry = mutableListOf<String>()
        // The app's start hands each new player to its analytics in the same way
        PlayerManager.INSTANCE.configurer = PlayerManager.PlayerConfigurer { player ->
            player.addTelemetryListener(object : TelemetryListener {
                override fun onEvent(event: TelemetryEvent) { telemetry += event.javaClass.simpleName }
            })
        }
        // Frames come only as the test's idling advances the clock: a view animation that keeps
        // looping (a question timer's bells do) can't then hold one idling call frame after frame
        ShadowChoreographer.setPaused(true)
        val fragment = openEpisode(StubBackendApp(), "ep-cooking-1-1", "show-cooking", "season-cooking-1")
        val playerView = fragment.requireView().findViewById<VdmsPlayerView>(R.id.watch_player)
        waitUntil("the episode to play") { playerView.player?.capabilities?.isPlaying == true }
        val player = playerView.player!!
        assertEquals("Pasta Night", (player.currentMediaItem as SapiMediaItem).metaData.title)

        // Near the end (600 s) as the seek bar's drag seeks, then the last 5 s play
        player.seekToOffset(595_000)
        waitUntil("the episode's end") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            player.capabilities.isEnded
        }
        assertEquals(telemetry.toString(), 1, telemetry.count { it == "VideoStartedEvent" })
        assertEquals(telemetry.toString(), 1, telemetry.count { it == "VideoCompletedEvent" })
    }

    /**
     * The up-next countdown holds the video back; a video loaded while it shows plays once the
     * countdown hides.
     */
    @Test
    fun aVideoLoadedDuringTheCountdownPlaysWhenItHides() {
        ShadowChoreographer.setPaused(true)
        val fragment = openEpisode(StubBackendApp(), "ep-cooking-1-1", "show-cooking", "season-cooking-1")
        val playerView = fragment.requireView().findViewById<VdmsPlayerView>(R.id.watch_player)
        waitUntil("the episode to play") { playerView.player?.capabilities?.isPlaying == true }
        val first = playerView.player!!
        val countdown = fragment.requireView().findViewById<WatchCountDownControlView>(R.id.watch_player_countdown_upnext)
        countdown.startCountDown()
        waitUntil("the countdown to hold the video") { first.capabilities.isPaused }

        playerView.loadVideo("ep-cooking-1-2")
        waitUntil("the next video to load") { playerView.player.let { it != null && it !== first && it.isPrepared } }
        countdown.hide()
        waitUntil("the next video to play") { playerView.player?.capabilities?.isPlaying == true }
    }

    /**
     * The view model lets go of the episode's and the show's data of a load when the episode is
     * loaded again (the retry) and when the screen's view model is cleared.
     */
    @Test
    fun theEpisodesDataIsLetGoOnTheNextLoadAndWhenTheScreenCloses() {
        val app = StubBackendApp()
        val loads = mutableListOf<MutableLiveData<Any>>()
        val shows = app.stub<ShowRepository> { name ->
            if (name == "getEpisode" || name == "getShow") MutableLiveData<Any>().also { loads += it } else null
        }
        val interactivity = app.stub<InteractivityRepository> { name ->
            if (name in listOf("getInteractions", "getCompletedInteractions", "getErrorMessage", "getOutcome")) MutableLiveData<Any>() else null
        }
        val store = ViewModelStore()
        val model = ViewModelProvider(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T = WatchViewModel(shows, app.stub(), interactivity,
                    app.accountRepository, AndroidResourceProvider(RuntimeEnvironment.getApplication()), Screen.WatchScreen,
                    "show-cooking", "season-cooking-1") as T
        }).get(WatchViewModel::class.java)

        model.loadEpisode("ep-cooking-1-1")
        model.loadEpisode("ep-cooking-1-1")
        assertEquals(listOf(false, false, true, true), loads.map { it.hasObservers() })

        store.clear()
        assertEquals(listOf(false, false, false, false), loads.map { it.hasObservers() })
    }

    /** The onboarding episode played to its end asks for the congratulations over the home tab. */
    @Test
    fun theOnboardingEpisodesEndShowsTheCongratulations() {
        ShadowChoreographer.setPaused(true)
        val fragment = openEpisode(StubBackendApp(), "ep-cooking-1-1", "show-cooking", "season-cooking-1", OnboardingWatchFragment())
        val dialogs = fragment.requireActivity().getViewModel<DialogViewModel>()
        dialogs.state.observeForever { }
        val playerView = fragment.requireView().findViewById<VdmsPlayerView>(R.id.watch_player)
        waitUntil("the episode to play") { playerView.player?.capabilities?.isPlaying == true }
        playerView.player!!.seekToOffset(595_000)
        waitUntil("the congratulations") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            dialogs.state.value == DialogArgs.OnboardingCongratsDialogArgs
        }
        assertEquals(R.id.home, fragment.navigationViewModel.destinationsLive.value!!.single().id)
    }
}
