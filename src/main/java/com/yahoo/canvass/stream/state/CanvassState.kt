package com.yahoo.canvass.stream.state

import b.a.j.a_2
import b.a.j.c_2

/** Holds a count and publishes every change of it through [countSubject]. */
class CanvassState {
    @JvmField
    var count: Int = 0

    var label: String = ""
    var text: String = ""
    var prefix: String = ""
    var suffix: String = ""
    val countSubject: c_2<Int> = a_2.a<Int>()

    /**
     * Publishes on every call, even unchanged; the field is set before emitting.
     */
    fun setCount(count: Int) {
        this.count = count
        countSubject.onNext(this.count)
    }
}
