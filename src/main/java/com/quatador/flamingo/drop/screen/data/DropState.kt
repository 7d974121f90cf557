package com.quatador.flamingo.drop.screen.data

import com.quatador.flamingo.repositories.drop.Drop

/**
 * One drop page: its drop, or Error when the loaded list holds no drop with the page's id, or
 * Failure when no drop list could be loaded.
 */
sealed class DropState {
    data class Loaded(val drop: Drop) : DropState()
    object Error : DropState()
    object Failure : DropState()
}
