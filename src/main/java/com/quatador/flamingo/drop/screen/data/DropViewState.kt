package com.quatador.flamingo.drop.screen.data

import com.quatador.flamingo.repositories.drop.Drop

/**
 * What the drop pager shows: the loaded drops, one page each.
 */
sealed class DropViewState {
    data class Loaded(val drops: List<Drop>) : DropViewState()
}
