package com.quatador.flamingo.common.analytics

/**
 * Enable and disable each have a plain and a property-tagged variant.
 */
interface ToggleListener {

    fun onEnabled()

    fun onEnabledWith(property: String)

    fun onDisabled()

    fun onDisabledWith(property: String)

    fun onReset()

}
