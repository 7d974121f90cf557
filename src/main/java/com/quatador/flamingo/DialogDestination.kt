/*
 * Pairs a destination id with optional Bundle arguments, which may be null.
 */
package com.quatador.flamingo

import android.os.Bundle

data class DialogDestination(val id: Int, val arguments: Bundle?)
