package com.quatador.doubleplay.muxer.interfaces

import androidx.lifecycle.MutableLiveData
import com.quatador.doubleplay.muxer.event.OneTimeValue

interface FeedState {
    /**
     * The item lists carried may be null.
     */
    val itemsLiveData: MutableLiveData<List<Identifiable>?>
    val resultLiveData: MutableLiveData<OneTimeValue<ResponseStatus>>
}
