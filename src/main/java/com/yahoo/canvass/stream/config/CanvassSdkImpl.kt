/*
 * Starts the SDK from an SdkConfig and opens its stream screen. Construction creates the factory
 * instance from the config, reads the presenter, params cache, user, component, API and state from
 * it, tags crash reports and installs a global RxJava error handler. start() checks the params,
 * picks the screen, resets the auth status, caches the params and launches CanvassActivity with
 * only the cache key.
 */
package com.yahoo.canvass.stream.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.yahoo.canvass.api.CanvassSdk
import com.yahoo.canvass.injection.CanvassComponent
import com.yahoo.canvass.stream.api.CanvassStreamApi
import com.yahoo.canvass.stream.cache.CanvassParamsCache
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import com.yahoo.canvass.stream.params.CanvassParams
import com.yahoo.canvass.stream.state.CanvassState
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.utils.AuthStatusHolder
import com.yahoo.canvass.stream.utils.CanvassConfig
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

class CanvassSdkImpl(config: SdkConfig) : CanvassSdk {
    /**
     * Property initializers run before the init block, so an SdkConfig without a context throws
     * here, before the factory instance is created.
     */
    private val context: Context = config.context!!
    private val streamPresenter: StreamPresenter
    private val cache: CanvassParamsCache
    private val user: CanvassUser
    private val canvassComponent: CanvassComponent
    private val streamApi: CanvassStreamApi
    private val canvassState: CanvassState

    init {
        // Runs before the getInstance() calls below, which fill every remaining field.
        StreamUiFactory.createInstance(config)
        streamPresenter = StreamUiFactory.getInstance().getStreamPresenter()
        cache = StreamUiFactory.getInstance().getCache()
        user = StreamUiFactory.getInstance().getCurrentUser()
        canvassComponent = StreamUiFactory.getInstance().getCanvassComponent()
        streamApi = StreamUiFactory.getInstance().getStreamInteractor()
        canvassState = StreamUiFactory.getInstance().getCanvassState()
        YCrashManager.addTags(mapOf("canvass_sdk_version" to "11.2.0"))
        // This handler is process-wide, so constructing another SDK instance replaces it.
        RxJavaPlugins.setErrorHandler(ErrorConsumer)
    }

    override fun start(activity: Activity, canvassParams: CanvassParams) {
        // TextUtils.isEmpty treats null and "" alike, and the Builder's default namespace is "",
        // so params built without namespace() fail here with IllegalArgumentException.
        require(!TextUtils.isEmpty(canvassParams.namespace)) {
            "Namespace cannot be empty"
        }
        requireNotNull(canvassParams.activityListener) {
            "Authentication listener cannot be null"
        }
        CanvassConfig.configure(canvassParams)
        // A message board wins outright. Otherwise, a non-empty replyUrl with an empty replyTitle
        // gives DEEPLINK unless screenName is already REPLY_DEEPLINK. For example, replyUrl set,
        // replyTitle "" and screenName null gives DEEPLINK, adding a title gives REPLY_DEEPLINK,
        // and no replyUrl gives COMMENTS.
        canvassParams.screen = if (canvassParams.isMessageBoard) {
            ScreenName.MESSAGE_BOARD
        } else {
            if (!TextUtils.isEmpty(canvassParams.replyUrl)) {
                if (TextUtils.isEmpty(canvassParams.replyTitle) && canvassParams.screenName != ScreenName.REPLY_DEEPLINK) {
                    ScreenName.DEEPLINK
                } else {
                    ScreenName.REPLY_DEEPLINK
                }
            } else {
                ScreenName.COMMENTS
            }
        }
        AuthStatusHolder.authStatus = AuthStatusHolder.AuthStatus.UNVERIFIED
        val key = cache.storeParams(canvassParams)
        val intent = Intent(activity, CanvassActivity::class.java)
        intent.putExtra("key", key)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            YCrashManager.logHandledException(e)
        }

    }

    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            // Undeliverable errors are only logged; every other error is handed to the current
            // thread's uncaught exception handler.
            if (e is UndeliverableException) {
                // Merely log undeliverable exceptions
                YCrashManager.logHandledException(e)
                return
            }

            val thread = Thread.currentThread()
            thread.uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e)
        }
    }
}
