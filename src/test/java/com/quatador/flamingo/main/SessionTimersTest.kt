package com.quatador.flamingo.main

import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.quatador.flamingo.AppStart
import com.quatador.flamingo.R
import com.quatador.flamingo.repositories.points.PointsRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * The session timers on the running main screen. Two hours and then ten minutes before the
 * daily points reset (the end time of the backend's balance), the main screen shows the matching
 * dialog.
 */
// The app's own Application runs once per sandbox: the extra instrumented package gives this test
// a sandbox of its own, and puts the main screen's clock on Robolectric's.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", instrumentedPackages = ["org.threeten.bp", "com.quatador.flamingo.main"])
class SessionTimersTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theTimersShowTheirDialogsTwoHoursAndTenMinutesBeforeTheReset() {
        val app = AppLaunch.processStarted()
        // Signed in (as the start signs in), so that the app fetches the user's balance.
        AppStart().signIn(app)
        val activity = AppLaunch.launch(app).get() as FragmentActivity
        val balance = GlobalContext.get().get<PointsRepository>().balance
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (balance.value != null) break
            Thread.sleep(20)
        }
        val reset = LocalDateTime.parse(balance.value!!.endTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            .toInstant(ZoneOffset.UTC).toEpochMilli()

        SystemClock.setCurrentTimeMillis(reset - 2 * 3600_000L - 1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("TwoHoursBeforePointsResetDialog"))
        SystemClock.setCurrentTimeMillis(reset - 2 * 3600_000L + 1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.two_hours_before_points_refresh), messageOf(activity, "TwoHoursBeforePointsResetDialog"))
        assertNull(activity.supportFragmentManager.findFragmentByTag("TenMinutesBeforePointsResetDialog"))

        SystemClock.setCurrentTimeMillis(reset - 10 * 60_000L + 1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.ten_minutes_before_points_reset), messageOf(activity, "TenMinutesBeforePointsResetDialog"))
    }

    private fun messageOf(activity: FragmentActivity, tag: String) =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!
            .findViewById<TextView>(R.id.custom_dialog_message).text.toString()
}
