package com.quatador.flamingo.common.analytics

/**
 * The show page's analytics events; all but the menu open and cancel carry an id.
 */
interface ActionTracker {

    fun trackMenuOpen()

    fun trackSwipeShow(centeredEpisodeId: String)

    fun trackCloseButton(showId: String, seasonId: String)


    fun trackMenuCancel()

    fun trackMenuSelection(seasonId: String)


    fun trackEpisodeTapped(episodeId: String)


    fun trackBackButton(showId: String)


    fun trackDismiss(showId: String)


    fun trackScreenView(showId: String)

}
