/*
 * Schedules payloads at playback positions on a ScheduledEventQueue, reports positions through
 * dispatchDueEvents, and collects what triggeredPayloads delivers once the main looper has been
 * idled.
 */
package com.quatador.flamingo.interactivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Events fire once, when the playback position reaches their time. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScheduledEventQueueTest {

    @Test
    fun dueEventsFireOnceAtTheirPosition() {
        val queue = ScheduledEventQueue()
        val fired = mutableListOf<Any>()
        queue.triggeredPayloads.observeForever { fired.add(it) }
        queue.scheduleEvent(30_001, TriviaOutcome.Win(50))
        queue.scheduleEvent(60_001, "later")

        queue.dispatchDueEvents(30_000)
        ShadowLooper.idleMainLooper()
        // 30_000 is one millisecond short of the first event, so nothing is due yet.
        assertEquals(emptyList<Any>(), fired)

        queue.dispatchDueEvents(30_001)
        queue.dispatchDueEvents(45_000)
        ShadowLooper.idleMainLooper()
        // At 30_001 the first event is exactly due and fires. 45_000 finds it already delivered
        // and is still short of 60_001.
        assertEquals(listOf<Any>(TriviaOutcome.Win(50)), fired)

        // A seek far past the last event still delivers it, once.
        queue.dispatchDueEvents(90_000)
        ShadowLooper.idleMainLooper()
        // 90_000 has already delivered the second event, so this later position adds nothing.
        queue.dispatchDueEvents(95_000)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(TriviaOutcome.Win(50), "later"), fired)
    }

    @Test
    fun oneSeekPastSeveralEventsDeliversEachOfThem() {
        val queue = ScheduledEventQueue()
        val fired = mutableListOf<Any>()
        queue.triggeredPayloads.observeForever { fired.add(it) }
        queue.scheduleEvent(10_000, TriviaOutcome.Win(50))
        queue.scheduleEvent(20_000, "later")

        // A single jump to 30_000 passes both 10_000 and 20_000, and the two payloads arrive in
        // schedule order.
        queue.dispatchDueEvents(30_000)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(TriviaOutcome.Win(50), "later"), fired)
    }
}
