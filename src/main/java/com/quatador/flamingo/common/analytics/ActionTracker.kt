package com.quatador.flamingo.common.analytics

/**
 * Start has three forms; pause, resume, skip and finish always require a name.
 */
interface ActionTracker {

    fun onStart()

    fun onStartWith(name: String)

    fun onStartWithPair(name: String, property: String)


    fun onStop()

    fun onStopWith(property: String)


    fun onPauseWith(name: String)


    fun onResumeWith(name: String)


    fun onSkip(name: String)


    fun onFinishWith(name: String)

}
