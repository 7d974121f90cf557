/*
 * Holds main-thread timing state in one shared singleton, with two insertion-ordered maps for
 * named values. record stores any value under a key, and measure times a block and stores the
 * duration the same way, so a later write to the same key replaces the earlier one.
 */
package com.quatador.mobile.metrics.timing

import android.os.SystemClock
import androidx.annotation.MainThread

@MainThread
object MetricsRecorder {
  private var startTimeMs: Long = -1
  private var label: String = ""
  private var endTimeMs: Long = -1
  private var pauseTimeMs: Long = -1
  private var resumeTimeMs: Long = -1

  private var lastSyncTimeMs: Long = -1
  private var lastRefreshTimeMs: Long = -1
  private var lastUpdateTimeMs: Long = -1
  private var lastFetchTimeMs: Long = -1

  private var values = LinkedHashMap<String, Any>()
  private var counters = LinkedHashMap<String, Any>()

  fun record(key: String, value: Any) {
    values[key] = value
  }

  // Stores how long fn took to run, in milliseconds, under key.
  fun measure(key: String, fn: () -> Unit) {
    val t1 = SystemClock.elapsedRealtime()
    fn()
    // Elapsed realtime keeps counting through deep sleep, so a start of 1000 and an end of 1250
    // stores 250. If fn throws, this line never runs and nothing is stored.
    values[key] = SystemClock.elapsedRealtime() - t1
  }
}
