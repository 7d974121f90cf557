/*
 * Open subclass of MainActivity2 that adds no behaviour; lint's unregistered-activity warning is
 * suppressed here.
 */
package com.quatador.flamingo.main

import android.annotation.SuppressLint

@SuppressLint("Registered")
internal open class CachedViewActivity : MainActivity2()
