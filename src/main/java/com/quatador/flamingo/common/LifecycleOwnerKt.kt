package com.quatador.flamingo.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes [liveData] for as long as this owner's lifecycle allows, handing each value to action.
 */
fun <T> LifecycleOwner.observe(liveData: LiveData<T>, action: (T) -> Unit) {
    liveData.observe(this, Observer { action(it) })
}

/**
 * Binds a LiveData to an action for the lifetime of an owner (a fragment or an activity).
 */
object LiveDataBinder {
    fun <T> bind(owner: LifecycleOwner, liveData: LiveData<T>, action: (T) -> Unit) {
        liveData.observe(owner, Observer { action(it) })
    }
}
