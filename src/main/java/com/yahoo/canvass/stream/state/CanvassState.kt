package com.yahoo.canvass.stream.state

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/** Holds a count and publishes every change of it through [countSubject]. */
class CanvassState {
    @JvmField
    var count: Int = 0

    var label: String = ""
    var text: String = ""
    var prefix: String = ""
    var suffix: String = ""
    val countSubject: Subject<Int> = BehaviorSubject.create<Int>()

    /**
     * Publishes on every call, even unchanged; the field is set before emitting.
     */
    fun setCount(count: Int) {
        this.count = count
        countSubject.onNext(this.count)
    }
}
