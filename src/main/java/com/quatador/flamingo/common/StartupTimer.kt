package com.quatador.flamingo.common

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.VisibleForTesting
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import kotlin.jvm.internal.Ref

@SuppressLint("DefaultLocale")
class StartupTimer {

    companion object {

        private var startTime: Long = -1

        // If the application start gap exceeds this value
        // it signifies a suspend ended restart.
        private const val START_GAP_BOUNDARY = 1500

        /**
         * Set once a create comes more than START_GAP_BOUNDARY ms after appStartElapsed. If
         * appStartElapsed keeps its -1 default, almost any create counts as a gap. Nothing here
         * resets it.
         */
        var isStartedAfterGap = false
        /**
         * Any pause, stop or destroy sets this, and nothing here clears it. After that, no further
         * first-time timings are recorded.
         */
        var isPaused = false

        var currentActivityName = ""
        var activityCreateElapsed = -1L
        var activityStartElapsed = -1L
        var resumeElapsed = -1L
        var appStartElapsed = -1L

        var firstResumeTime = -1L
        var firstCreateTime = -1L
        private var lastPauseTime = -1L

        val extras: MutableMap<String, Any> = mutableMapOf()

        /**
         * Keyed by activity localClassName; the first recorded entry for a name is kept.
         */
        internal val activityTimes: MutableMap<String, ActivityLifeCycleTimes> = mutableMapOf()

        @VisibleForTesting
        data class ActivityLifeCycleTimes(var createDelta: Long = 0, var startDelta: Long = 0, var createTime: Long = 0, var resumeTime: Long = 0)

        /**
         * Returns the elapsed realtime at which this process started, derived from /proc/self/stat.
         */
        @SuppressLint("PrivateApi")
        fun getProcessStartElapsed(): Long {
            val procPath = "/proc/self/stat"
            val reader = BufferedReader(FileReader(procPath))
            val line: String
            try {
                line = reader.readLine()
            } finally {
                reader.close()
            }

            try {
                // The command name in field 2 can contain spaces, so splitting starts at its
                // closing ") ". components[0] is ")", so field n sits at index n-2 and index 20 is
                // field 22, the start time in clock ticks.
                val startPos = line.indexOf(") ")
                val components = line.substring(startPos).split(" ".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                val startJiffies = java.lang.Long.parseLong(components[20])
                var constantsClass: Class<*>
                try {
                    constantsClass = Class.forName("android.system.OsConstants")
                } catch (_: ClassNotFoundException) {
                    // Use libcore instead if on an older API level without support for android.system.*
                    constantsClass = Class.forName("libcore.io.OsConstants")
                }
                // The constant passed to sysconf; the call returns clock ticks per second.
                val jiffiesPerSecondField = constantsClass.getField("_SC_CLK_TCK")
                val jiffies = jiffiesPerSecondField.getInt(null)

                val libcoreClass = Class.forName("libcore.io.Libcore")
                val osField = libcoreClass.getField("os")
                val libcoreOs = osField.get(null)
                val method = libcoreOs.javaClass.getMethod("sysconf", Int::class.javaPrimitiveType)
                val jiffiesPerSecond = method.invoke(libcoreOs, jiffies) as Long

                // Gives the elapsed realtime in milliseconds at which the process started. Example:
                // 500 ticks at 100 per second is 5000 ms. Multiplying before dividing keeps
                // precision.
                return startJiffies * 1000L / jiffiesPerSecond
            } catch (e: Exception) {
                // Parse and reflection failures surface as IOException, as read failures already
                // do.
                throw IOException(e)
            }
        }

        /**
         * Measures the time taken by the given action and stores it in [extras] under the given key.
         */
        inline fun measureTime(key: String, fn: () -> Unit) {
            // This local shadows the companion's startTime. If fn throws, no entry is written to
            // extras.
            val startTime = SystemClock.elapsedRealtime()
            fn()
            val elapsedTime = SystemClock.elapsedRealtime() - startTime

            // A later measurement under the same key overwrites the earlier one.
            extras[key] = elapsedTime
        }

        // Records the lifecycle timings of activities.
        internal class LifecycleTimingCallbacks(private val createRef: Ref.LongRef, private val startRef: Ref.LongRef) : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                //should not have to do any clean up here. the reference shouldn't be used again (OK to re-write)
                createRef.element = SystemClock.elapsedRealtime()
                if (createRef.element - appStartElapsed > START_GAP_BOUNDARY && !isStartedAfterGap) {
                    isStartedAfterGap = true
                }
                if (firstResumeTime == -1L && !isPaused) {
                    val view = activity.findViewById<View>(android.R.id.content)
                    val vto = view.viewTreeObserver

                    // Only add our onGlobalLayout observer if we haven't already found the first
                    // frame, and if the view tree observer is alive (it is possible that the view
                    // tree observer could have been destroyed if the activity is no longer active,
                    // for example).
                    if (vto.isAlive) {
                        // Each create before the first resume adds a listener, and a later one
                        // overwrites firstCreateTime.
                        view.viewTreeObserver.addOnGlobalLayoutListener(FirstLayoutListener(view))
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                isPaused = true
            }

            override fun onActivityStarted(activity: Activity) {
                startRef.element = SystemClock.elapsedRealtime()
            }

            override fun onActivityStopped(activity: Activity) {
                //if it has stopped it has definitely paused
                isPaused = true
            }

            override fun onActivityResumed(activity: Activity) {
                val resumed = SystemClock.elapsedRealtime()
                // Pairs the latest create and start times. Example: create 1000, start 1040,
                // resume 1100 gives createDelta 40 and startDelta 60.
                val createDelta = startRef.element - createRef.element
                val startDelta = resumed - startRef.element

                currentActivityName = activity.localClassName.toString()

                if (firstResumeTime == -1L) {
                    if (!activityTimes.containsKey(currentActivityName) && !isPaused) {
                        activityTimes[currentActivityName] = ActivityLifeCycleTimes(createDelta, startDelta, createRef.element, resumed)
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {
                isPaused = true
            }

            private class FirstLayoutListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing itself first makes this listener record only once.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    firstCreateTime = SystemClock.elapsedRealtime()
                }
            }
        }
    }
}
