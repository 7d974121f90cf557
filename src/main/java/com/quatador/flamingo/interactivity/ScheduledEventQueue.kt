package com.quatador.flamingo.interactivity

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Handle events that need to be triggered based on certain point of unique playback
 */
class ScheduledEventQueue {

    /**
     * Observers receive each due payload here. Each value is set on the main thread, so dispatch
     * may run off the main thread.
     */
    val triggeredPayloads = MutableLiveData<Any>()

    private val pendingEvents = ArrayList<ScheduledEvent<Any>>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Schedule an event to be dispatched as soon as the [triggerTimeInMillis] is reached even
     * with playback previous to that.
     *
     * @param triggerTimeInMillis milliseconds relative to the unique playback measure.
     * @param payload content to dispatch.
     */
    fun scheduleEvent(
        triggerTimeInMillis: Long,
        payload: Any
    ) {
        pendingEvents.add(ScheduledEvent(triggerTimeInMillis, payload))
    }

    fun dispatchDueEvents(positionInMillis: Long) {
        // An event is due once position reaches or passes its trigger time. A seek past several
        // triggers makes all of them due in one call.
        val triggeredEvents = pendingEvents.filter { positionInMillis >= it.triggerTimeInMillis }

        if (triggeredEvents.isNotEmpty()) {
            // Payloads are posted earliest trigger first.
            triggeredEvents.sortedWith(ScheduledEventComparator()).forEach {
                val payload = it.payload
                mainHandler.post { triggeredPayloads.value = payload }
            }

            // Dispatched events are dropped so none fires twice.
            pendingEvents.removeAll(triggeredEvents)
        }
    }

    class ScheduledEventComparator: Comparator<ScheduledEvent<Any>> {
        override fun compare(o: ScheduledEvent<Any>, o1: ScheduledEvent<Any>): Int {
            // Orders events by ascending trigger time.
            return compareValues(o.triggerTimeInMillis, o1.triggerTimeInMillis)
        }
    }
}
