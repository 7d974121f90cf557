package com.quatador.flamingo.navigation

/**
 * NavOptions - special options that you can use when navigating to fragment.
 *
 * @param topOverlaysVisible  If `true` then top overlays will be shown
 * @param topOverlaysOptions Options for top overlays
 * @param bottomOverlaysVisible If `true` then bottom overlays will be shown
 * @param fragmentAnimations If not null then fragment transition will be animated
 */
data class NavOptions(
    val topOverlaysVisible: Boolean? = null,
    val topOverlaysOptions: TopOverlaysOptions? = null,
    val bottomOverlaysVisible: Boolean? = null,
    val portrait: Boolean = true,
    val fragmentAnimations: FragmentAnimations? = null,
    val addToBackStack: Boolean = true,
    val popToId: Int? = null,
    val popInclusive: Boolean = false,
    val showIfExists: Boolean = false,
    val replace: Boolean = false
)
