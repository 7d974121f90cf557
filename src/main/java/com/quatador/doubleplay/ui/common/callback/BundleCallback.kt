/*
 * Delivers an integer result code together with a Bundle of result data.
 */
package com.quatador.doubleplay.ui.common.callback

import android.os.Bundle

interface BundleCallback {
    fun onResult(resultCode: Int, data: Bundle)
}
