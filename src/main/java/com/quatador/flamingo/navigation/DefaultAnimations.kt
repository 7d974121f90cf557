/*
 * Holds two preset FragmentAnimations for NavOptions: in from the bottom and out to the bottom, or
 * slide in from the right. Each pairs the moving fragment with the stay animation.
 */
package com.quatador.flamingo.navigation

object DefaultAnimations {
    private val bottomAnimations = FragmentAnimations(
            enter = R.anim.in_from_bottom,
            exit = R.anim.stay,
            popEnter = R.anim.stay,
            popExit = R.anim.out_to_bottom
    )

    private val slideAnimations = FragmentAnimations(
            enter = R.anim.slide_in_from_right,
            exit = R.anim.stay,
            popEnter = R.anim.stay,
            popExit = R.anim.slide_out_from_right
    )

    /**
     * Each getter returns the same shared instance, since the data class is immutable.
     */
    val BOTTOM: FragmentAnimations
        get() = bottomAnimations

    val SLIDE: FragmentAnimations
        get() = slideAnimations
}
