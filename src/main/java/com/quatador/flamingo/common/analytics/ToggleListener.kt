package com.quatador.flamingo.common.analytics

/**
 * The shop screen's analytics events; the item events carry the item id.
 */
interface ToggleListener {

    fun onResumed()

    fun onItemVisible(id: String)

    fun onBackPressed()

    fun onItemClicked(id: String)

    fun onSignInClicked()

}
