/*
 * Builds an ad-session store from a PlayerConfig and connects it to a video player. Construction
 * turns the config into an AdInfo, wraps it in an AdState and creates the store through a chain of
 * middleware: the handler, the observer trackers, a composite of session, timeout, ad, logging,
 * parse and cursor middleware, and then debug output. Player callbacks and the stop listener
 * become store actions. Tracking middleware passes pixel URLs back through PixelHandler, which
 * sends each one on a background coroutine.
 */
package com.quatador.player.events

import android.os.Handler
import android.util.Log
import com.aol.mobile.sdk.annotations.PublicApi
import com.video.player.store.applyMiddleware
import com.video.player.store.createStore
import com.video.player.store.middleware.CompositeMiddleware
import com.video.player.store.middleware.DebugMiddleware
import com.video.player.store.middleware.HandlerMiddleware
import com.video.player.store.middleware.ObserverMiddleware
import com.video.player.ads.vast.Actions.CompleteAction
import com.video.player.ads.vast.Actions.ErrorAction
import com.video.player.ads.vast.Actions.Pause
import com.video.player.ads.vast.Actions.PositionAction
import com.video.player.ads.vast.Actions.SizeAction
import com.video.player.ads.vast.Actions.Stop
import com.video.player.ads.vast.http.HttpException
import com.taldenex.core.ads.sdk.middleware.lifecycle.AdReducer
import com.taldenex.core.ads.sdk.middleware.lifecycle.LoggerMiddleware
import com.taldenex.core.ads.sdk.middleware.lifecycle.ParseMiddleware
import com.taldenex.core.ads.sdk.middleware.lifecycle.SessionCursorMiddleware
import com.taldenex.core.ads.sdk.middleware.lifecycle.TimeoutMiddleware
import com.video.player.ads.vast.middleware.pixel.AdPixelTracker
import com.video.player.ads.vast.middleware.pixel.VideoQuartileTracker
import com.video.player.ads.vast.model.AdInfo
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.BaseUrl
import com.video.player.ads.vast.model.ConnectionStatus
import com.g.vrm.reducer.StateReducer
import com.quatador.ads.session.middleware.AdSessionMiddleware
import com.quatador.ads.session.middleware.VideoBeaconTracker
import com.quatador.player.config.PlayerConfig
import com.lannetra.sdk.services.Services

/**
 * The primary constructor is private, so outside code can only create the SDK through the Handler
 * constructor below.
 */
@PublicApi
class VrmSdk private constructor(context: PlayerConfig, private val services: Services) {
    /**
     * Wraps the Handler in a Services object that uses the default implementation for every other
     * collaborator.
     */
    constructor(context: PlayerConfig, handler: Handler): this(context, Services(handler))

    /**
     * Must be assigned before it is read, because reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: StopCallback
    /**
     * Declared before store because the store's trackers capture this handler during
     * initialization; it only reads store when a pixel fires, after construction has finished.
     */
    private val pixelHandler: (String) -> Unit = PixelHandler(this)

    /**
     * Exposed so callers reach the same instances the store uses: this one sits in the composite,
     * and thunkMiddleware sits among the observers.
     */
    val actionLogMiddleware = AdSessionMiddleware()
    val thunkMiddleware = VideoBeaconTracker()

    /**
     * Sends each pixel URL as a fire-and-forget HTTP request.
     */
    private class PixelHandler(private val sdk: VrmSdk): (String) -> Unit {
        override fun invoke(pixel: String) {
            // Reads the current store state on every pixel to decide whether to log.
            if(sdk.store.state.adInfo.isDebug) Log.d("VRMSDK", "Pixel: $pixel")
            // The cancel function returned by runAsync is dropped, so nothing here can stop the
            // request once it has been launched.
            sdk.services.asyncService.runAsync {
                // An HttpException is swallowed so that a failed pixel never reaches the caller,
                // and any response body goes to PixelNoOp.
                try { sdk.services.httpService.request(pixel, PixelNoOp) }
                catch (e: HttpException) { }
            }
        }
        // Response callback that discards whatever body it receives.
        private object PixelNoOp: (String) -> Unit { override fun invoke(it: String) { } }
    }

    /**
     * Built once, at construction. applyMiddleware returns an enhancer that wraps createStore, and
     * the result is called with StateReducer::reduce and the initial AdState. Both trackers share
     * pixelHandler, the cache buster and the clock.
     */
    val store = context.run {
                // BaseUrl holds the environment's tracking and ad URLs, the same fields that
                // buildTrkUrl and buildAdUrl prefix onto pixel paths.
                AdInfo(packageName, appVersion, idfa, playerVersion,
                        appName, sessionId, uniqueVideoId,
                        BaseUrl(environment.trkUrl, environment.adUrl),
                        environment == PlayerConfig.PlaybackMode.DEFAULT, featureEnabled, trackingEnabled,
                        connectTimeout, requestTimeout, adTimeout, maxRedirects)
            }
            .let { AdState(it) }
            .let { applyMiddleware<AdState>(
                    HandlerMiddleware(services.handler),
                    ObserverMiddleware(
                            VideoQuartileTracker(pixelHandler, services.cacheBuster, services.timeService),
                            AdPixelTracker(pixelHandler, services.cacheBuster, services.timeService),
                            thunkMiddleware
                    ),
                    CompositeMiddleware(
                            actionLogMiddleware,
                            TimeoutMiddleware(services.handler, services.timeService),
                            AdReducer(services.httpService, services.timeService, services.asyncService, services.parseVrmItem),
                            LoggerMiddleware(),
                            ParseMiddleware(services.parseVrmResponse),
                            SessionCursorMiddleware()
                    ),
                    DebugMiddleware(context.trackingEnabled)
            )(::createStore)(StateReducer::reduce, it) }
    /**
     * Adapter for the player: each callback dispatches one action into store, so player events
     * pass through the same middleware chain as the other actions.
     */
    val playerListener = object: Player {
        override fun seekTo(position: Long) { store(PositionAction(position)) }
        override fun setSize(width: Int, height: Int) { store(SizeAction(width, height)) }
        override fun play() { store(Pause) }
        override fun pause() { store(CompleteAction) }
        // Each PlayerError maps to the ConnectionStatus of the same name.
        override fun reportError(reason: Player.PlayerError) {
            when(reason) {
                Player.PlayerError.PLAYBACK_ERROR -> { store(ErrorAction(ConnectionStatus.PLAYBACK_ERROR)) }
                Player.PlayerError.CONNECTION_ERROR -> { store(ErrorAction(ConnectionStatus.CONNECTION_ERROR)) }
            }
        }
    }

    /**
     * Dispatches Stop into the given SDK's store; because it implements StopCallback, an instance
     * can be assigned to listener.
     */
    class StopListener(private val sdk: VrmSdk): StopCallback { override fun onStop() { sdk.store(Stop) }}
}
