/*
 * States of the points activity screen: idle, loading, a loaded list of rows, or an error with an
 * optional throwable.
 */
package com.quatador.flamingo.profile.screen.activity

sealed class PointsActivityState {
    object Idle : PointsActivityState()
    object Loading : PointsActivityState()
    data class Loaded(val list: List<PointsActivityListItem2>) : PointsActivityState()
    data class Error(private val throwable: Throwable?) : PointsActivityState()
}
