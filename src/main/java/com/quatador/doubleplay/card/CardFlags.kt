/*
 * Flags telling a card renderer which of three sections to hide.
 */
package com.quatador.doubleplay.card

interface CardFlags {
    val hideCategory: Boolean
    val hideComments: Boolean
    val hideSummary: Boolean
}
