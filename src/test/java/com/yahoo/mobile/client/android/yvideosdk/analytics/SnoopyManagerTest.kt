package com.yahoo.mobile.client.android.yvideosdk.analytics

import android.os.Looper
import com.flurry.android.FlurryAgent
import com.quatador.mobile.analytics.AnalyticsConstants
import com.quatador.mobile.analytics.SnoopyTracker
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A video event goes from the SDK's SnoopyManager through the app's analytics tracker to the
 * analytics collector (the Flurry stand-in), with its parameters under their wire keys.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SnoopyManagerTest {

    @Test
    fun aControlTapIsSentAsAVideoEventWithItsParameters() {
        SnoopyTracker.builder(RuntimeEnvironment.getApplication(), "YOUR_APP_KEY", 1197L)
            .environment(AnalyticsConstants.Environment2.PRODUCTION)
            .logLevel(AnalyticsConstants.LogLevel.NONE)
            .start()
        val manager = SnoopyManager(OathVideoAnalyticsConfig.builder().setAppName("site").setHostName("analytics.video.example").build())

        manager.logPlayPauseTap(SnoopyManager.ParamBuilder.newInstance().withParam(SnoopyManager.Params.SITE, "site"), "1", 12L, 3L)
        shadowOf(Looper.getMainLooper()).idle()

        // Other events (global parameters) may reach the shared collector too: find this one by name.
        val event = FlurryAgent.getLoggedEvents().last { it.name == "video_play_pause_tap" }
        assertEquals("site", event.params["site"])
        assertEquals("12", event.params["play_pos"])
        assertEquals("ctrl", event.params["V_sec"])
    }
}
