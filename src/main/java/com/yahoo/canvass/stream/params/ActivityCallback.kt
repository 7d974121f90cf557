/*
 * Callback interface that receives an Activity through onActivity.
 */
package com.yahoo.canvass.stream.params

import android.app.Activity

interface ActivityCallback {
    fun onActivity(activity: Activity)
}
