/*
 * Holds one saved article session: its store key, the feed source and the content LiveData.
 */
package com.quatador.doubleplay.article.viewstate

import androidx.lifecycle.MutableLiveData
import com.quatador.doubleplay.muxer.interfaces.FeedSource
import com.quatador.doubleplay.muxer.interfaces.Identifiable

class SessionContext(val sessionContextKey: String, val model: FeedSource?, val contentLiveData: MutableLiveData<List<Identifiable>?>?)
