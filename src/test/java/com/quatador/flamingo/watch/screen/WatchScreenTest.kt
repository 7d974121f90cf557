package com.quatador.flamingo.watch.screen

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dratemex.mobile.client.android.core.CookieProvider
import com.dratemex.mobile.client.android.core.config.DefaultVideoConfig
import com.dratemex.mobile.client.android.core.config.FeatureManager
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp
import com.google.android.gms.common.GoogleApiAvailability
import com.quatador.flamingo.common.AndroidResourceProvider
import com.quatador.flamingo.common.AudioFocusManager
import com.quatador.flamingo.common.Playback
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.SharedPreferencesStore
import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.videoplayer.VdmsPlayerView
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.interactivity.question.QuestionFragment
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.points.PointsRepository
import com.quatador.flamingo.repositories.points.remote.PointsApi
import com.quatador.flamingo.repositories.show.ShowRepository
import com.quatador.flamingo.repositories.show.ShowRepositoryImpl
import com.quatador.flamingo.repositories.show.remote.ShowApi
import com.quatador.flamingo.shop.StubBackendApp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertTrue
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
import retrofit2.Retrofit
import java.time.Duration

/**
 * J5 through the watch screen: the episode's video (from the video service stand-in) plays on the
 * engine stand-in, its quiz shows when the video reaches it, and answering it earns its points.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WatchScreenTest {

    @After
    fun tearDown() = stopKoin()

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
    fun episodePlaysItsQuizShowsAndAnAnswerEarnsPoints() {
        val app = StubBackendApp()
        val balance = app.settledBalance()
        val context = RuntimeEnvironment.getApplication()
        // The video service client as the video SDK sets it up at the app's start
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        SapiClientConfig.getInstance().init(FeatureManager(context, DefaultVideoConfig(), GoogleApiAvailability.getInstance()),
                CookieProvider(context, 1), false, "7.28.2", Handler(Looper.getMainLooper()))
        SapiOkHttp.init(SapiClientConfig.getInstance())

        val navigation = NavigationViewModel()
        startKoin {
            androidContext(context)
            modules(watchModule, module {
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
            })
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The main screen's fragment container is a CoordinatorLayout (the screen swipes to close).
        val container = CoordinatorLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val fragment = WatchFragment().apply { arguments = Bundle().apply {
            putString("ARG_WATCH_ID", "ep-cooking-1-1")
            putString("ARG_SHOW_ID", "show-cooking")
            putString("ARG_SEASON_ID", "season-cooking-1")
        } }
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()

        val playerView = activity.findViewById<VdmsPlayerView>(R.id.watch_player)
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
}
