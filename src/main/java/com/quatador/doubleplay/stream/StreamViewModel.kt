/*
 * Keeps a stream's requester and item LiveData across recreation by storing them in the
 * process-wide sessions map. The map key is built from the current time and a random UUID, and
 * only that key goes into the Bundle. restoreState reads the key back, takes over the stored
 * objects, then removes the map entry.
 */
package com.quatador.doubleplay.stream

import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.quatador.doubleplay.muxer.interfaces.FeedSource
import com.quatador.doubleplay.muxer.interfaces.Identifiable

import java.util.UUID

class StreamViewModel(application: Application) : StreamViewModelBase(application) {

    var restored = false
    private var sessionKey = "${System.currentTimeMillis()}-${UUID.randomUUID()}"

    lateinit var requester: FeedSource

    /**
     * The requester, or null before one was built or restored.
     */
    fun currentRequester(): FeedSource? = if (this::requester.isInitialized) requester else null
    lateinit var streamItems: MutableLiveData<List<Identifiable>?>

    /**
     * Both lateinit properties must be set before this runs, or reading them throws.
     */
    override fun saveState(bundle: Bundle) {
        sessions[sessionKey] = SessionState(
                sessionContextKey = sessionKey,
                requester = requester,
                streamItems = streamItems
        )

        bundle.putString("CONTEXT_SAVED_VIEW_MODEL_STREAM_DATA_KEY", sessionKey)
    }

    override fun restoreState(bundle: Bundle) {
        val sessionKey = bundle.getString("CONTEXT_SAVED_VIEW_MODEL_STREAM_DATA_KEY", "")
        // A missing key comes back as the default and is skipped, leaving the current objects in
        // place.
        if (!TextUtils.isEmpty(sessionKey)) {
            val sessionData = sessions[sessionKey]
            if (sessionData != null) {
                this.sessionKey = sessionData.sessionContextKey
                if (sessionData.requester != null && sessionData.streamItems != null) {
                    requester = sessionData.requester
                    streamItems = sessionData.streamItems
                    restored = !restored && streamItems != null || true
                }
            }
        }
        // Runs whether or not anything was restored. After a successful restore, this.sessionKey
        // equals the key just read, so that entry is removed.
        clearSession()
    }

    fun clearSession() {
        sessions.remove(sessionKey)
    }
}
