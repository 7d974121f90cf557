/*
 * Either nothing to navigate to, or a list of destinations waiting in order.
 */
package com.quatador.flamingo.repositories.destination

import com.quatador.flamingo.navigation.Destination

sealed class NavigationState {
    object Idle : NavigationState()
    data class Pending(val destinationList: List<Destination>) : NavigationState()
}
