/*
 * Passes the next LiveData value, or the current one if set, to the action once, then removes the
 * observer.
 */
package com.quatador.flamingo.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.waitForResult(action: (T) -> Unit) {
    this.observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            action(t)
            this@waitForResult.removeObserver(this)
        }
    })
}
