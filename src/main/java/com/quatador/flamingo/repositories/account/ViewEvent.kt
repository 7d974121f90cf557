/*
 * Two singleton events marking a view opened or closed.
 */
package com.quatador.flamingo.repositories.account

sealed class ViewEvent {
    object Open : ViewEvent()
    object Close : ViewEvent()
}
