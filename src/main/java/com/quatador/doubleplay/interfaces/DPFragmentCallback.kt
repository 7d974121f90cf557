package com.quatador.doubleplay.interfaces

import com.quatador.doubleplay.card.CardBinder

/**
 * Implemented by a host activity of the stream: it may show fetch results itself (binder) and may
 * take over article clicks.
 */
interface DPFragmentCallback {
    val binder: CardBinder?
    fun interceptsArticleClick(): Boolean
}
