package com.quatador.flamingo.common.activityresult

import android.content.Intent

/**
 * Pairs a result callback with a request-code filter, so a caller can choose which listener
 * receives a given activity result.
 */
internal interface ActivityResultListener {
    /**
     * Handles the results from an activity result.
     *
     * @param requestCode the request code the (original) activity was called with.
     * @param resultCode the result code from the (original) activity.
     * @param data any extra data included in the result.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Determines if this particular [ActivityResultListener] can handle an activity
     * result with the given request code.
     *
     * @param requestCode the request code the activity result has.
     * @return `true` if this [ActivityResultListener] is designed to respond
     * to the specified [requestCode] and `false` otherwise.
     */
    fun handlesRequestCode(requestCode: Int): Boolean
}
