/*
 * Base view model whose subclasses save and restore their state through a Bundle;
 * ViewModelBundleFactory calls restoreState right after creation.
 */
package com.quatador.doubleplay.stream

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel

abstract class StreamViewModelBase(application: Application) : AndroidViewModel(application) {
    abstract fun saveState(bundle: Bundle)
    abstract fun restoreState(bundle: Bundle)
}
