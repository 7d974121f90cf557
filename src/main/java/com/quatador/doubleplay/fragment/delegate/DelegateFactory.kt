/*
 * Maps a data type string to a card delegate, or null.
 */
package com.quatador.doubleplay.fragment.delegate

import com.quatador.doubleplay.card.CardViewDelegate

interface DelegateFactory {
    fun createDelegate(dataType: String): CardViewDelegate?
}
