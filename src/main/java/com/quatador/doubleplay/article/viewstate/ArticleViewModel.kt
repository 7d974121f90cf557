/*
 * Keeps article stream state alive across state saving by storing the live objects in the
 * process-wide SessionStore under a unique key and writing only that key into the Bundle.
 * restoreState takes the entry back and then removes it, so each saved entry is consumed at most
 * once.
 */
package com.quatador.doubleplay.article.viewstate

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quatador.doubleplay.stream.StreamViewModelBase
import com.quatador.doubleplay.muxer.interfaces.FeedSource
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import java.util.UUID

class ArticleViewModel(application: Application) : StreamViewModelBase(application) {

    /**
     * Millisecond time plus a random UUID keeps keys from colliding across view model instances.
     */
    private var sessionKey: String = System.currentTimeMillis().toString() + "-" + UUID.randomUUID().toString()

    var restored: Boolean = false

    var content: FeedSource? = null
    var contentLiveData: MutableLiveData<List<Identifiable>?>? = null

    override fun saveState(bundle: Bundle) {
        SessionStore.sessions[sessionKey] = SessionContext(sessionKey, content, contentLiveData)
        bundle.putString("CONTEXT_SAVED_VIEW_MODEL_ARTICLE_KEY", sessionKey)
    }

    override fun restoreState(bundle: Bundle) {

        // Let's see if a session is in store

        val sessionKey = bundle.getString("CONTEXT_SAVED_VIEW_MODEL_ARTICLE_KEY", "")
        if (!TextUtils.isEmpty(sessionKey)) {
            val sessionContext = SessionStore.sessions[sessionKey]
            if (sessionContext != null) {
                this.sessionKey = sessionContext.sessionContextKey
                // Restores only when both the source and its LiveData were saved; restored stays
                // true once set.
                if (sessionContext.model != null && sessionContext.contentLiveData != null) {
                    this.content = sessionContext.model
                    this.contentLiveData = sessionContext.contentLiveData
                    this.restored = this.restored || this.contentLiveData != null
                }
            }
        }

        // Runs whether or not anything was found, removing the entry under the restored key or, if
        // none matched, this instance's own key.
        clearSession()
    }

    fun clearSession() {
        SessionStore.sessions.remove(sessionKey)
    }

    companion object
}
