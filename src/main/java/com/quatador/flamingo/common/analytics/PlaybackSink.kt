/*
 * Declares analytics calls for a screen of shows and drops; drop selection and drop viewing also
 * carry the drop's index.
 */
package com.quatador.flamingo.common.analytics

interface PlaybackSink {

    fun trackScreenView()


    fun trackShowSelected(showId: String)

    fun trackDropSelected(dropId: String, index: Int)


    fun trackFreshContent(duration: Long)


    fun trackDropsScrolled()

    fun trackDropViewed(dropId: String, index: Int)


    fun trackShowsScrolled()


    fun trackSignInClicked()
}
