package com.quatador.flamingo.main

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.quatador.flamingo.R
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.points.DailyLimit
import com.quatador.flamingo.repositories.points.PointsRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The daily limit on the running main screen. An earn that the backend refuses at the limit
 * hands the limit to the points repository (updateDailyLimit, as the earn paths do), and the main
 * screen shows the daily limit dialog with it.
 */
// The app's own Application runs once per sandbox: the extra instrumented package gives this test
// a sandbox of its own.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", instrumentedPackages = ["org.threeten.bp", "com.quatador.flamingo.dialog"])
class DailyLimitTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aLimitReachedByAnEarnShowsTheDailyLimitDialog() {
        val app = AppLaunch.processStarted()
        GlobalContext.get().get<AccountRepository>().markAccountSetupDone()
        val activity = AppLaunch.launch(app).get() as FragmentActivity
        shadowOf(Looper.getMainLooper()).idle()

        GlobalContext.get().get<PointsRepository>().updateDailyLimit(50, DailyLimit.DailyLimitType.DROP)
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag("PointLimitReachedDialog") as DialogFragment
        assertEquals(app.getString(R.string.points_limit_reached_message, "50"),
            dialog.dialog!!.findViewById<TextView>(R.id.points_limit_message).text.toString())
    }
}
