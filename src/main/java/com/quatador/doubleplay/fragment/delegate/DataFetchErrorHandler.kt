/*
 * Turns a failed data fetch into a log entry and a short toast, choosing the toast text by error
 * code, and does nothing on success or when no context is given.
 */
package com.quatador.doubleplay.fragment.delegate

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.quatador.doubleplay.AppResources
import com.quatador.doubleplay.card.CardBinder
import com.quatador.doubleplay.muxer.interfaces.ResponseStatus

class DataFetchErrorHandler : CardBinder {

    override fun bind(dataFetchState: ResponseStatus, context: Context?) {
        if (dataFetchState.success || context == null) {
            return
        }

        Log.e(TAG, "Data load error, errorCode : ${dataFetchState.errorCode} message: ${dataFetchState.message} raw message:${dataFetchState.rawError}")

        // Codes missing from errorMap fall back to the content error text: 503 gives the
        // connection error, while 404 gives the content error.
        val errorResId = errorMap[dataFetchState.errorCode] ?: AppResources.Strings.dpsdk_content_error

        Toast.makeText(context, context.resources.getString(errorResId), Toast.LENGTH_SHORT).show()
    }

    companion object {

        private val TAG = DataFetchErrorHandler.javaClass.name

        private val errorMap = hashMapOf(408 to AppResources.Strings.dpsdk_connection_error, -1 to AppResources.Strings.dpsdk_content_error, 503 to AppResources.Strings.dpsdk_connection_error, 504 to AppResources.Strings.dpsdk_connection_error, 500 to AppResources.Strings.dpsdk_content_error)
    }
}
