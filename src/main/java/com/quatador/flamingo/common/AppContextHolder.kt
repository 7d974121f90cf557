package com.quatador.flamingo.common

import android.content.Context

/**
 * Holds the application context for code that is handed no context of its own.
 */
class AppContextHolder(context: Context) {
    val context: Context = context.applicationContext ?: context
}
