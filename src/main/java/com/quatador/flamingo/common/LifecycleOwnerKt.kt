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
    fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, action: (T) -> Unit) {
        liveData.observe(owner, Observer { action(it) })
    }

    fun <T> bind(owner: LifecycleOwner, liveData: LiveData<T>, action: (T) -> Unit) = observe(owner, liveData, action)
}

/**
 * [LiveDataBinder.observe] under the name that the interactivity cards import.
 */
fun <T> bindTo(owner: LifecycleOwner, liveData: LiveData<T>, action: (T) -> Unit) = LiveDataBinder.observe(owner, liveData, action)
