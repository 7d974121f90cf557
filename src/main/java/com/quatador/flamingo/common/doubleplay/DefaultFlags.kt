package com.quatador.flamingo.common.doubleplay

import com.quatador.doubleplay.card.CardFlags

/**
 * All three flags are the constant true, so every card reports visible, clickable and selected.
 */
class DefaultFlags(
        privateNews: Boolean,
        isPublisherEnabled: Boolean,
        followEnabled: Boolean) : CardFlags {

    // CardFlags
    override val isVisible: Boolean get() {
        return feedEnabled
    }

    override val isClickable: Boolean get() {
        return videoEnabled
    }

    override val isSelected: Boolean get() {
        return articleEnabled
    }

    private val feedEnabled = true
    private val videoEnabled = true
    private val articleEnabled = true

}
