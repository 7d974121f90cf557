/*
 * Declares what a stream UI dependency container provides: getters return shared objects such as
 * the HTTP client, state, presenter, stream API, caches and configs, and the two inject overloads
 * fill dependencies into an existing object. Code that holds this component reads everything it
 * needs from one place rather than building each object itself.
 */
package com.yahoo.canvass.stream.ui

import com.yahoo.canvass.api.CanvassConfig
import com.yahoo.canvass.injection.CanvassComponent
import com.yahoo.canvass.stream.api.CanvassStreamApi
import com.yahoo.canvass.stream.cache.CanvassParamsCache
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.state.CanvassState
import com.yahoo.canvass.stream.state.MessageQueues
import com.yahoo.canvass.stream.ui.presenter.GifSearchPresenter
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment
import com.yahoo.canvass.stream.utils.LayoutUtils
import okhttp3.OkHttpClient

/**
 * Accessors for shared stream UI objects.
 */
interface StreamComponent {
    fun getHttpClient(): OkHttpClient
    /**
     * Each inject overload fills fields of the object passed in and returns nothing; the overloads
     * are told apart only by parameter type.
     */
    fun inject(presenter: GifSearchPresenter)
    fun inject(fragment: StreamFragment)
    fun getCanvassState(): CanvassState
    fun getStreamPresenter(): StreamPresenter
    fun getStreamInteractor(): CanvassStreamApi
    fun getCurrentUser(): CanvassUser
    fun getUtils(): LayoutUtils
    fun getCache(): CanvassParamsCache
    fun getCanvassConfig(): CanvassConfig
    fun getMessageQueues(): MessageQueues
    fun getAppConfig() : ClientAppConfig
    fun getCanvassComponent(): CanvassComponent

}
