package com.quatador.flamingo.interactivity.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.quatador.flamingo.common.analytics.ViewTracker
import com.quatador.flamingo.interactivity.InteractivityRepository
import com.quatador.flamingo.repositories.interactivity.ar.ARCard

/**
 * An AR card shown over the video: the card with this id among the episode's interactions, and
 * what its fragment reports.
 */
class InteractivityViewModel(
    interactivityRepository: InteractivityRepository,
    val tracker: ViewTracker,
    val itemId: String,
    val parentId: String,
    val watchContext: String
) : ViewModel() {

    /** Null while the interactions hold no AR card with this id. */
    val card: LiveData<ARCard?> = Transformations.map(interactivityRepository.interactions) { interactions ->
        interactions.filterIsInstance<ARCard>().firstOrNull { it.id == itemId }
    }
}
