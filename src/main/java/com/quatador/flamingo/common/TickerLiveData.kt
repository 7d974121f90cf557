/*
 * Emits Unit every intervalMs (16 ms by default) after start, or once if repeating is false, and
 * stops when no active observer remains. Without a looper, the Handler binds to the calling
 * thread's looper.
 */
package com.quatador.flamingo.common

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData

class TickerLiveData(
        private val intervalMs: Long = 16L,
        private val repeating: Boolean = true,
        looper: Looper? = null
) : LiveData<Unit>() {
    private val handler = looper?.let { Handler(it) } ?: Handler()

    private val tickRunnable = object : Runnable {
        override fun run() {

            postValue(Unit)

            if (repeating) handler.postDelayed(this, intervalMs)
        }
    }

    fun start() {
        // Clearing first keeps repeated start calls from running two tick chains at once.
        handler.removeCallbacks(tickRunnable)
        handler.postDelayed(tickRunnable, intervalMs)
    }

    fun stop() {
        handler.removeCallbacks(tickRunnable)
    }

    override fun onInactive() {
        super.onInactive()
        stop()
    }
}
