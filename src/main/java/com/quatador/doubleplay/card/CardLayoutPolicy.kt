/*
 * Exposes a readiness flag and the CardBinder used to bind cards.
 */
package com.quatador.doubleplay.card

interface CardLayoutPolicy {

    val isReady: Boolean

    val binder: CardBinder

}
