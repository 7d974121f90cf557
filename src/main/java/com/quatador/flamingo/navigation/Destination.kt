/*
 * Bundles a destination id, optional arguments and its NavOptions.
 */
package com.quatador.flamingo.navigation

import android.os.Bundle

data class Destination(val id: Int, val arguments: Bundle? = null, val options: NavOptions)
