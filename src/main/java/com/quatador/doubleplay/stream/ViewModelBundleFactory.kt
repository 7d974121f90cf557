/*
 * Wraps another ViewModelProvider.Factory. It builds the model through that factory, then calls
 * restoreState when a saved Bundle was given and the model is a StreamViewModelBase.
 */
package com.quatador.doubleplay.stream

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelBundleFactory<T: StreamViewModelBase>(private val savedState: Bundle?, private val provider: ViewModelProvider.Factory): ViewModelProvider.Factory {
    override fun <VM: ViewModel> create(modelClass: Class<VM>) : VM {
        val model =  provider.create(modelClass)
        if (savedState != null && model is StreamViewModelBase) {
            model.restoreState(savedState)
        }
        return model
    }
}
