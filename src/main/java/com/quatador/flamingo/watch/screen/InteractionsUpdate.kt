/*
 * Pairs the added and removed Interaction lists, and either list defaults to empty when omitted.
 */
package com.quatador.flamingo.watch.screen

import com.quatador.flamingo.repositories.interactivity.Interaction

data class InteractionsUpdate(
    val added: List<Interaction> = emptyList(),
    val removed: List<Interaction> = emptyList()
)
