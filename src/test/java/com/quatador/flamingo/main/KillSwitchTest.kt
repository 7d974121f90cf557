package com.quatador.flamingo.main

import android.app.Activity
import android.os.Looper
import com.quatador.flamingo.repositories.account.AccountRepository
import com.yahoo.android.yconfig.YConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import stubs.backend.StubBackend

/**
 * J11/J17: the kill switch from the app's start. With the stand-in's kill rule active, the config
 * that the app fetches when it comes to the foreground reaches the main screen, which shows the
 * kill dialog.
 */
// The app's own Application runs once per sandbox: "org.threeten" instruments the same classes as
// MainScreenTest's "org.threeten.bp" and gives this test a sandbox of its own.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", instrumentedPackages = ["org.threeten"])
class KillSwitchTest {

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty("stub.killswitch")
        StubBackend.reset()
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun withTheKillRuleActiveTheMainScreenShowsTheKillDialog() {
        StubBackend.ensureStarted()
        val app = RuntimeEnvironment.getApplication()
        for (authority in listOf("workmanager-init", "lifecycle-process")) {
            app.contentResolver.acquireContentProviderClient("${app.packageName}.$authority")?.close()
        }
        GlobalContext.get().get<AccountRepository>().markAccountSetupDone()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        shadowOf(Looper.getMainLooper()).idle()

        // The kill rule is turned on; the user leaves the app and comes back to it, which fetches
        // the config again, and the main screen checks the kill switch when it resumes.
        System.setProperty("stub.killswitch", "kill")
        StubBackend.reset()
        controller.pause().stop().restart()
        val config = GlobalContext.get().get<YConfig>()
        waitUntil("the fetched config") {
            config.defaultConfig.getJsonObject("com.yahoo.killswitchSDK")?.getJSONArray("kill")?.getJSONObject(0)?.optBoolean("active") == true
        }
        controller.resume()
        waitUntil("the kill dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }

        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Update required", dialog.title)
        assertEquals("This version of Flamingo is no longer supported.", dialog.message)
        assertEquals("Update", ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).text)
        assertTrue(!dialog.isCancelable)
    }
}
