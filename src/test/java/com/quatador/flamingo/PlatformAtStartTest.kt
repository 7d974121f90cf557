package com.quatador.flamingo

import android.content.Intent
import android.os.Looper
import com.flurry.android.FlurryAgent
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.main.AppLaunch
import com.quatador.flamingo.repositories.account.AccountRepository
import com.yahoo.android.yconfig.ui.OptInActivity
import com.yahoo.cookie.provider.CookieProvider
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/**
 * From the app's start: FlamingoApplication.onCreate fetches the remote configuration and
 * the app's parameters read the fetched values; the analytics tracker it starts carries the home
 * screen's view to the analytics stand-in; the push registration sent to the backend carries the
 * B cookie that the cookie provider holds. The opt-in screen is declared for an explicit intent.
 */
// The app's Application runs once per sandbox: another instrumented package than MainScreenTest's
// gives this test a sandbox of its own.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", instrumentedPackages = ["org.threeten.bp", "com.yahoo.bcookie"])
class PlatformAtStartTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun configAnalyticsAndCookiesRunFromTheStart() {
        // Started after the Application (as in MainScreenTest): where no earlier test started it,
        // the config fetch of onCreate finds no server and its retry, 10 s later, reaches it.
        val app = AppLaunch.processStarted()
        val koin = GlobalContext.get()
        koin.get<AccountRepository>().markAccountSetupDone()
        AppLaunch.launch(app)

        val settings = koin.get<AppSettings>()
        val fetched = "Flamingo 2.6.4 (stand-in backend)"
        val until = System.currentTimeMillis() + 30_000
        while (settings.getSettingsFooterText("bundled") != fetched && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertEquals(fetched, settings.getSettingsFooterText("bundled"))

        val screens = FlurryAgent.getLoggedEvents().filter { it.name == "ScreenView" }.map { it.params["screen_name"] }
        assertTrue(screens.toString(), "home_screen" in screens)

        val bCookie = koin.get<CookieProvider>().latestSnapshot.yCookie
        assertEquals("B", bCookie.name)
        val registration = StubBackend.requests().last { it["host"] == "api.push.example" && it["path"] == "/v1/registration" }
        assertEquals(bCookie.value, JSONObject(registration["body"]).getJSONObject("deviceIds").getString("bcookie"))

        assertNotNull(app.packageManager.resolveActivity(Intent(app, OptInActivity::class.java), 0))
    }
}
