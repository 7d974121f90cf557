package com.quatador.flamingo.navigation

import androidx.fragment.app.Fragment

/**
 * Creates a new fragment from a destination id.
 */
internal interface FragmentFactory {
    /**
     * The fragment is later found again by the tag made for this id.
     */
    fun createFragment(destinationId: Int): Fragment
}
