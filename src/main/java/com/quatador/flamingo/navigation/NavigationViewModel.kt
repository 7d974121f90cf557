/*
 * Carries navigation requests between components as LiveData events, with each SingleLiveEvent
 * also exposed as a read-only LiveData. navigate and navigateUp use postValue, so they can be
 * called from any thread.
 */
package com.quatador.flamingo.navigation

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.quatador.flamingo.common.SingleLiveEvent

/**
 * The navigation view model.
 *
 */
open class NavigationViewModel : ViewModel() {

    val destinations = SingleLiveEvent<List<Destination>>()
    private val navigateUpSignal = SingleLiveEvent<Unit>()
    val swipeStartSignal = SingleLiveEvent<Unit>()
    val swipeEndSignal = SingleLiveEvent<Unit>()
    private val intentSignal = SingleLiveEvent<Intent>()
    val destinationIds = SingleLiveEvent<Int>()
    val portraitSignal = SingleLiveEvent<Boolean>()

    val destinationsLive: LiveData<List<Destination>> = destinations
    val navigateUpEvents: LiveData<Unit> = navigateUpSignal
    val swipeStartEvents: LiveData<Unit> = swipeStartSignal
    val swipeEndEvents: LiveData<Unit> = swipeEndSignal
    val intentEvents: LiveData<Intent> = intentSignal
    val navigateUpMerged: LiveData<Unit>
    val destinationIdEvents: LiveData<Int> = destinationIds
    val portraitEvents: LiveData<Boolean> = portraitSignal

    init {
        // The mediator re-posts each navigateUpSignal value, but only while it has an active
        // observer, because MediatorLiveData watches its sources only then.
        navigateUpMerged = MediatorLiveData<Unit>().apply {
            this.addSource(navigateUpSignal, { postValue(Unit) })
        }
    }

    fun navigate(destination: Destination) {
        // Wraps the one destination in the list type that destinations carries.
        destinations.postValue(listOf(destination))
    }

    fun navigateUp() {
        navigateUpSignal.postValue(Unit)
    }
}
