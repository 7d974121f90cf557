package com.quatador.flamingo.common.doubleplay

import com.quatador.doubleplay.card.CardFlags

/**
 * All three flags are the constant true, so every card hides its category and comments, and shows
 * its summary only in place of a missing image.
 */
class DefaultFlags(
        privateNews: Boolean,
        isPublisherEnabled: Boolean,
        followEnabled: Boolean) : CardFlags {

    // CardFlags
    override val hideCategory: Boolean get() {
        return feedEnabled
    }

    override val hideComments: Boolean get() {
        return videoEnabled
    }

    override val hideSummary: Boolean get() {
        return articleEnabled
    }

    private val feedEnabled = true
    private val videoEnabled = true
    private val articleEnabled = true

}
