/*
 * Models the show screen's data as loading, loaded with a show, or failed.
 */
package com.quatador.flamingo.show

import com.quatador.flamingo.repositories.show.Show

sealed class ShowState {
    object Loading : ShowState()

    data class Loaded(val show: Show) : ShowState()

    object Failed : ShowState()
}
