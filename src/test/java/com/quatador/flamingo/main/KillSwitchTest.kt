package com.quatador.flamingo.main

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import com.quatador.flamingo.repositories.account.AccountRepository
import com.yahoo.android.yconfig.YConfig
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import stubs.backend.StubBackend

/**
 * The kill switch from the app's start. The stand-in's kill rule is on from before the app
 * starts; the config that FlamingoApplication fetches reaches the main screen, which checks the kill
 * switch when it resumes and shows the kill dialog; the app fetches the config again when it
 * comes back to the foreground.
 */
// The app's own Application runs once per sandbox: "org.threeten" instruments the same classes as
// MainScreenTest's "org.threeten.bp" and gives this test a sandbox of its own.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", instrumentedPackages = ["org.threeten"])
class KillSwitchTest {

    companion object {
        @BeforeClass @JvmStatic
        fun killRuleOn() { System.setProperty("stub.killswitch", "kill") }

        @AfterClass @JvmStatic
        fun killRuleOff() { System.clearProperty("stub.killswitch") }
    }

    @After
    fun tearDown() = stopKoin()

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun withTheKillRuleActiveTheMainScreenShowsTheKillDialog() {
        val app = AppLaunch.processStarted()
        GlobalContext.get().get<AccountRepository>().markAccountSetupDone()
        // The config fetch of onCreate (or its retry, when the stand-in was not up yet) has ended.
        val config = GlobalContext.get().get<YConfig>()
        waitUntil("the fetched config") { config.defaultConfig.getJsonObject("com.yahoo.killswitchSDK") != null }

        val screen = AppLaunch.launch(app)
        waitUntil("the kill dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }

        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Update required", dialog.title)
        assertEquals("This version of Flamingo is no longer supported.", dialog.message)
        assertEquals("Update", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).text)
        assertFalse(dialog.isCancelable)

        // The user leaves the app and returns two hours later (past the config's refresh interval):
        // the config is fetched again, so a changed rule is seen
        fun lastFetch() = StubBackend.requests().lastOrNull { (it["host"] ?: "").startsWith("yconfig.example") }
        val settled = System.currentTimeMillis() + 2_000
        waitUntil("the fetches of the start to end") { System.currentTimeMillis() > settled }
        val before = lastFetch()
        screen.pause().stop()
        app.getSharedPreferences("yconfig_meta", Context.MODE_PRIVATE).edit()
                .putLong("lastFetch", System.currentTimeMillis() - 2 * 3_600_000).commit()
        screen.restart().resume()
        waitUntil("a config fetch on return") { lastFetch() !== before }
    }
}
