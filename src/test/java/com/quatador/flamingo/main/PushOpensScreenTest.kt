package com.quatador.flamingo.main

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.quatador.flamingo.R
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.shop.list.ShopFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.quatador.flamingo.shop.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The started app registers for push with the push service (the backend stand-in), and a
 * message that Firebase hands on becomes a notification whose tap opens the message's screen.
 */
// The app's own Application runs once per sandbox (see MainScreenTest): one more instrumented package
// than MainScreenTest's gives this test a sandbox of its own.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", instrumentedPackages = ["org.threeten.bp", "com.google.firebase.messaging"])
class PushOpensScreenTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aPushMessageIsShownAndItsTapOpensItsScreen() {
        val app = AppLaunch.processStarted()
        GlobalContext.get().get<AccountRepository>().markAccountSetupDone()
        val controller = AppLaunch.launch(app)
        // The push library keeps the id that the push service gave this device's registration.
        val registration = { app.getSharedPreferences("com_quatador_mobile_shadowfax_shared_prefs", 0).getString("https://api.push.example_regId", null) }
        waitUntil { registration() != null }

        assertTrue(FirebaseMessaging.getInstance().deliver(RemoteMessage.Builder("app").setMessageId("m1")
            .setData(mapOf("sampleapp" to "1", "title" to "New in the shop", "body" to "Spend your points",
                "deeplink" to "https://deeplink.example/shop")).build()))
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, posted.size)
        assertEquals("New in the shop", shadowOf(posted[0]).contentTitle)

        // The tap: the notification's intent goes to the running main screen.
        posted[0].contentIntent.send()
        val tapped = shadowOf(app).nextStartedActivity
        assertEquals(controller.get().javaClass.name, tapped.component!!.className)
        // As Android delivers it to a running single-top activity: paused, the new intent, resumed.
        controller.pause().newIntent(tapped).resume()
        val screen = { (controller.get() as MainActivity2).supportFragmentManager.findFragmentById(R.id.fragment_container) }
        waitUntil { screen() is ShopFragment }
        val shown = screen()
        assertTrue("shows $shown", shown is ShopFragment && shown.isVisible)
    }

}
