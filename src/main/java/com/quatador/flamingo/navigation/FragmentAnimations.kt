package com.quatador.flamingo.navigation

/**
 * Animations applied to an enter/exit fragment pair.
 *
 * @param enter The animation to apply to the newly-entering Fragment.
 * @param exit The animation to apply to the exiting Fragment.
 * @param popEnter The animation to apply to the newly-reentering Fragment
 *                 during a pop transition.
 * @param popExit The animation to apply to the currently visible Fragment
 *                during a pop transition.
 */
data class FragmentAnimations(
        val enter: Int = 0,
        val exit: Int = 0,
        val popEnter: Int = 0,
        val popExit: Int = 0
)
