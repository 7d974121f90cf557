package com.quatador.flamingo.common.dialog.common

/**
 * The screens and MainActivity2 name the activity-scoped dialog view model DialogViewModel; it is
 * PointsViewModel (state, submit, completion, dismissEvent).
 */
typealias DialogViewModel = PointsViewModel
