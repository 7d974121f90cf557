package com.quatador.flamingo.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.R
import com.quatador.flamingo.commonModule
import com.quatador.flamingo.common.AndroidResourceProvider
import com.quatador.flamingo.common.Playback
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.SharedPreferencesStore
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.config.AppSettingsImpl
import com.quatador.flamingo.dispatcherModule
import com.quatador.flamingo.main.mainModule
import com.quatador.flamingo.network.NetworkLiveData
import com.quatador.flamingo.repositories.RepositoriesModule
import com.quatador.flamingo.repositories.RepositoriesModule2
import com.yahoo.android.yconfig.YConfig
import com.yahoo.android.yconfig.killswitch.KillSwitchManager
import com.yahoo.cookie.provider.CookieProviderFactory
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.backend.StubBackend
import java.io.File

/**
 * On the app's own Koin modules (repositories, common, main, home, dispatchers) against the
 * backend stand-in: the home tab lists the shows that the backend serves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h760dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTabTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun homeTabListsTheBackendsShows() {
        StubBackend.ensureStarted()
        val app = RuntimeEnvironment.getApplication()
        // The service definitions of ServiceModule that the home tab reaches.
        val services = module {
            single<ResourceProvider> { AndroidResourceProvider(get()) }
            single<YConfig> { YConfig.getInstance(get()) }
            single<AppSettings> { AppSettingsImpl(appConfig = get<YConfig>().defaultConfig) }
            single<Lifecycle>(named("processLifecycle")) { ProcessLifecycleOwner.get().lifecycle }
            single<LifecycleOwner> { ProcessLifecycleOwner.get() }
            // The Playback store below is backed by this preferences file; the Context here is the
            // one that androidContext(app) registers.
            single { get<Context>().getSharedPreferences("yahoo_play_shared_store", Context.MODE_PRIVATE) }
            single<Playback> { SharedPreferencesStore(get()) }
            // NetworkLiveData gets the application directly rather than from Koin; it is the same
            // object registered as the Koin context.
            single<LiveData<Boolean>>(named("network_availability_live_data")) { NetworkLiveData(app) }
            single<com.yahoo.cookie.provider.CookieProvider> { CookieProviderFactory.getInstance(get()) }
            // The kill switch manager reads its config through this callback, which returns the
            // default config of the YConfig resolved when this single is first created.
            single<KillSwitchManager> {
                val config = get<YConfig>()
                KillSwitchManager.getInstance(app, object : KillSwitchManager.ConfigProvider {
                    override fun getConfig() = config.defaultConfig
                })
            }
        }
        // Koin must be running before the fragment is added, because the fragment resolves its
        // dependencies from it. tearDown's stopKoin clears the global context for the next test.
        startKoin {
            androidContext(app)
            modules(RepositoriesModule.getModule(), RepositoriesModule2, commonModule, mainModule, homeModule, dispatcherModule, services)
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment and creates its views synchronously, so R.id.home_feed
        // can be found on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFeedFragment()).commitNow()

        val feed = activity.findViewById<RecyclerView>(R.id.home_feed)
        // Waits up to 10 s. Each pass runs queued main-looper work, which delivers results posted
        // from background threads, then sleeps 100 ms. The loop ends early once a ShowFeedItem
        // appears; if none appears, the picture is still written and the assertion below fails.
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until &&
            (feed.adapter as HomeFeedAdapter).items.none { it is ShowFeedItem }) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        // The window is drawn at the configured 360x760dp xhdpi size under native graphics. The
        // target directory must already exist, because nothing here creates it.
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/home-tab.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The adapter's items are read again after the wait, keeping only the show entries.
        val shows = (feed.adapter as HomeFeedAdapter).items.filterIsInstance<ShowFeedItem>()
        println("shows: " + shows.map { it.show.title })
        assertTrue("the home tab lists the backend's shows", shows.isNotEmpty())
    }
}
