package com.quatador.flamingo.drop.screen.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.quatador.flamingo.drop.screen.analytics.DropTracker
import com.quatador.flamingo.repositories.drop.DropRepository

/**
 * The drop pager: the drops the repository holds, loaded by the home feed or by a drop page.
 */
class DropPagerViewModel(
    dropRepository: DropRepository,
    private val tracker: DropTracker
) : ViewModel() {

    val state: LiveData<DropViewState> = Transformations.map(dropRepository.getDrops()) { drops ->
        DropViewState.Loaded(drops.orEmpty())
    }

    fun getTracker(): DropTracker = tracker
}
