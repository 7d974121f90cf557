package com.quatador.flamingo.common.analytics

/**
 * Every callback returns Unit, so a sink cannot report failure back.
 */
interface PlaybackSink {

    fun trackScreenView()


    fun trackShowTapped(showId: String)

    fun trackDropTapped(dropId: String, index: Int)


    fun trackFreshContent(duration: Long)


    fun trackDropSlotView()

    fun trackDropScroll(dropId: String, index: Int)


    fun trackShowSlotView()


    fun trackSignInClicked()
}
