package com.quatador.flamingo.common.analytics

/**
 * The watch screen's analytics events; all but the tooltip pair carry an id.
 */
interface SelectionListener {

    fun trackEpisodesTooltipStart()

    fun trackWatchScreen(watchId: String)

    fun trackPlayPause(watchId: String, pauseClicked: Boolean)


    fun trackEpisodesTooltipEnd()

    fun trackShowPageTapped(showId: String)


    fun trackLandscapeView(watchId: String)


    fun trackNextEpisodePlay(targetWatchId: String)

    fun trackAutoplay(targetWatchId: String)


    fun trackWatchDismiss(watchId: String)

    fun trackWatchClose(watchId: String)


    fun trackBackButton(watchId: String)

}
