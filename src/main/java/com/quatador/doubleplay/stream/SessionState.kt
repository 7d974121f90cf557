/*
 * Holds one saved session: its key, the feed source and the optional stream items LiveData.
 */
package com.quatador.doubleplay.stream

import androidx.lifecycle.MutableLiveData

import com.quatador.doubleplay.muxer.interfaces.FeedSource
import com.quatador.doubleplay.muxer.interfaces.Identifiable

class SessionState(val sessionContextKey: String, val requester: FeedSource, val streamItems: MutableLiveData<List<Identifiable>?>?)
