/*
 * Checks that loading a source arms two timers on the main looper, one dispatching SoftTimeout and
 * one dispatching HardTimeout, and that Stop cancels the pending ones. The looper is paused, so
 * posted work runs only when advance moves its clock, which lets the test pin each firing to the
 * millisecond.
 */
package com.taldenex.core.ads.sdk.middleware.lifecycle

import android.os.Handler
import android.os.Looper
import com.lannetra.sdk.services.TimeService
import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.AdInfo
import com.video.player.ads.vast.model.AdSource
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.BaseUrl
import com.video.player.store.Action
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class TimeoutMiddlewareTest {

    /**
     * softTimeout 500 and hardTimeout 2500 are the delays the assertions below measure.
     */
    private val state = AdState(AdInfo("app", "1", "idfa", "1.0", "{}", "s", "v",
        BaseUrl("https://trk.example", "https://ad.example"), false, false, true,
        softTimeout = 500, hardTimeout = 2500, maxSearchTimeout = 10000, maxItems = 5))
    private val dispatched = mutableListOf<Action>()
    private val middleware = TimeoutMiddleware(Handler(Looper.getMainLooper()), TimeService())

    /**
     * idleFor moves the paused looper's clock forward by ms and runs each posted task that comes
     * due within that span.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun loadedSourceStartsSoftAndHardTimersAndStopCancelsThem() {
        middleware.intercept(Actions.LoadSource(AdSource.LoadedSource(0, 0, true)), state) { dispatched += it }
        advance(499)
        assertEquals(emptyList<Action>(), dispatched)
        // The 500th millisecond is reached, so SoftTimeout fires exactly at softTimeout and not a
        // millisecond before.
        advance(1)
        assertEquals(listOf<Action>(Actions.SoftTimeout), dispatched)
        // 500 + 2000 = 2500 ms after the load, so HardTimeout counts from the load, not from the
        // soft timeout.
        advance(2000)
        assertEquals(listOf(Actions.SoftTimeout, Actions.HardTimeout), dispatched)

        dispatched.clear()
        // A second load arms both timers again; Stop right after it must cancel them, so even 20 s
        // later nothing is dispatched.
        middleware.intercept(Actions.LoadSource(AdSource.LoadedSource(0, 1, true)), state) { dispatched += it }
        middleware.intercept(Actions.Stop, state) { dispatched += it }
        advance(20000)
        assertEquals(emptyList<Action>(), dispatched)
    }
}
