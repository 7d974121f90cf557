/*
 * Holds a Context and offers a static conversion from a CanvassRepositoryImpl to the
 * CanvassStreamApi type.
 */
package com.yahoo.canvass.stream.ui

import android.content.Context
import com.yahoo.canvass.stream.api.CanvassRepositoryImpl
import com.yahoo.canvass.stream.api.CanvassStreamApi

/**
 * Helper class for stream UI.
 */
class StreamUiHelper(val context: Context) {
    companion object {
        @JvmStatic
        fun toStreamInteractor(streamInteractor: CanvassRepositoryImpl): CanvassStreamApi {
            // A plain cast, which succeeds only when the argument implements CanvassStreamApi and
            // otherwise throws ClassCastException.
            return streamInteractor as CanvassStreamApi
        }
    }
}
