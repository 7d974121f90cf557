/*
 * Reports true only when the app-wide default night mode is MODE_NIGHT_YES; every other mode gives
 * false.
 */
package com.quatador.doubleplay.ui.common.util

import androidx.appcompat.app.AppCompatDelegate

object NightModeUtil {

    fun isNightMode(): Boolean {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
    }
}
