/*
 * Builds insets that keep the left, right and bottom system window insets and zero only the top.
 */
package com.quatador.flamingo.common

import android.view.WindowInsets

fun WindowInsets.consumeTopInset() =
        replaceSystemWindowInsets(
                systemWindowInsetLeft,
                // drop the top inset
                0,
                systemWindowInsetRight,
                systemWindowInsetBottom
        )
