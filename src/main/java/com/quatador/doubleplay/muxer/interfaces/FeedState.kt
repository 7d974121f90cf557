package com.quatador.doubleplay.muxer.interfaces

import androidx.lifecycle.MutableLiveData
import com.quatador.doubleplay.muxer.event.OneTimeValue

interface FeedState {
    /**
     * Both the LiveData holders and the values they carry are nullable.
     */
    val itemsLiveData: MutableLiveData<List<Identifiable?>?>?
    val resultLiveData: MutableLiveData<OneTimeValue<ResponseStatus?>?>?
}
