/*
 * Lets a screen report through canDismiss whether it may be dismissed.
 */
package com.quatador.flamingo.common

interface Dismissible {
    fun canDismiss(): Boolean
}
