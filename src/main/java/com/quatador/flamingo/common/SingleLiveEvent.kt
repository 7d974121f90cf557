package com.quatador.flamingo.common

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * This is meant to be used for single occurrence events: each value set is delivered only once.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * Set by every setValue and cleared by the first wrapped observer that delivers.
     */
    private val pending = AtomicBoolean(false)

    /**
     * Registers the given observer with this [SingleLiveEvent].
     */
    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.")
        }

        // Observers added after delivery get nothing until the next setValue.
        super.observe(owner, Observer {
            if (pending.compareAndSet(true, false))
                observer.onChanged(it)
        })
    }

    /**
     * Sets value from the main thread (can also be called via [postValue].)
     */
    @MainThread
    override fun setValue(value: T) {
        // Set before super.setValue, because that call dispatches synchronously to active
        // observers.
        pending.set(true)
        super.setValue(value)
    }

    companion object
}
