/*
 * Holds one process-wide `DoublePlay` and runs its setup once: the configuration, the core data
 * layer, the optional comments module, the video SDK and tracking. `initialize` must run before
 * `getConfig`, because `dpConfiguration` is `lateinit` and reading it earlier throws. The
 * `configLoaded` and `sdkInitialized` flags, read and set under `synchronized(this)`, make repeat
 * calls skip the work. `initState`, guarded by `initLock`, records progress for `isInitialized`.
 */
package com.quatador.doubleplay

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.quatador.doubleplay.article.tracking.ArticleTrackingUtils
import com.quatador.doubleplay.canvass.CanvassHolder
import com.quatador.doubleplay.config.DPConfiguration
import com.quatador.doubleplay.muxer.config.AdsConfiguration
import com.quatador.doubleplay.muxer.config.DataConfiguration
import com.quatador.doubleplay.tracking.TrackingUtils
import com.quatador.doubleplay.util.DisplayUtils
import com.quatador.mobile.metrics.timing.MetricsRecorder
import com.yahoo.android.yconfig.YConfig
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk

/**
 * Singleton class with initialization for publisher configurations
 */
class DoublePlay private constructor() {
    /**
     * Declares no methods.
     */
    interface Callback

    private object InitState {
        const val NOT_INITIALIZED = 1
        const val INITIALIZING = 2
        const val READY = 3
    }

    /**
     * The nested object is created on first access to `Holder`, which happens through the
     * `instance` lazy.
     */
    private object Holder {
        val doublePlay = DoublePlay()
    }

    private lateinit var dpConfiguration: DPConfiguration


    companion object {
        private val instance: Lazy<DoublePlay> = lazy { Holder.doublePlay }
        private var listener: Callback? = null

        /**
         * Read and written only while holding `initLock`.
         */
        private var initState = InitState.NOT_INITIALIZED

        /**
         * A separate lock from the `synchronized(this)` blocks, so `isInitialized` and the state
         * setters use their own monitor for `initState`.
         */
        private val initLock = Object()

        private val mainHandler = Handler(Looper.getMainLooper())

        fun getInstance(): DoublePlay{
            return instance.value
        }

        /**
         * Initialize DoublePlay with the provided configuration
         * @param dpConfig library configuration
         */
        fun initialize(appContext: Context, dpConfig: DPConfiguration, callback: Callback? = null) {
            MetricsRecorder.measure("dpSDKInit") {
                synchronized(this) {
                    // Runs even when the configuration is already loaded. A repeat call therefore
                    // sets the state back to `INITIALIZING` and then to `READY` at the end.
                    setStateInitializing()
                    if (!configLoaded) {
                        // Stored first, so `getConfig` works for the later steps of this block.
                        instance.value.dpConfiguration = dpConfig
                        YConfig.getInstance(dpConfig.context).reset()
                        // Sponsored moments are enabled only when a placement config is supplied.
                        val hasSponsoredMoments = dpConfig.sponsorMomentPlacementConfig != null
                        // A missing ads configuration is replaced with a default
                        // `AdsConfiguration()`.
                        DoublePlayCore.initialize(DataConfiguration(dpConfig.context, dpConfig.networkConfiguration,
                                hasSponsoredMoments,
                                dpConfig.defaultLocaleEnabled,
                                dpConfig.adsConfiguration ?: AdsConfiguration()),
                                dpConfig.authProvider, appContext)
                        // The comments module is set up only when `canvassConfiguration` is
                        // non-null.
                        dpConfig.canvassConfiguration?.let {
                            CanvassHolder.initialize(appContext, it, dpConfig.authProvider)
                        }
                        // `initializeSdk` is also public. Its own flag makes the video SDK start
                        // once, whether it is reached from here or called directly.
                        initializeSdk(appContext, dpConfig)
                        // The single `enableFlurry` flag drives both general and article tracking.
                        TrackingUtils.initialize(dpConfig.enableFlurry)
                        ArticleTrackingUtils.setEnabled(dpConfig.enableFlurry)

                        DoublePlayCore.addSdkVersionTags()
                        DoublePlayCore.setResolutions(buildThumbnailSizes(appContext))
                        // Set only after every step above has returned. If any step throws, the
                        // flag stays false and the next call reruns the whole sequence.
                        configLoaded = true
                    }
                    setStateReady()
                }
            }
        }

        /**
         * Initialize the SDK with the provided application Context
         * @param context SDK application Context
         * @param dpConfig - DoublePlay SDK Configuration
         */
        fun initializeSdk(context: Context, dpConfig: DPConfiguration) {
            synchronized(this) {
                if (!sdkInitialized) {
                    val videoConfig = dpConfig.videoConfiguration
                    // The context is cast to `Application`, so callers must pass the application
                    // context. Any other kind of `Context` makes the cast throw.
                    YVideoSdk.getInstance().init(context as Application?, videoConfig.videoSiteId,
                            videoConfig.videoYvapId, videoConfig.videoDevType)
                    sdkInitialized = true
                }
            }
        }

        private fun setStateInitializing() {
            synchronized(initLock) {
                initState = InitState.INITIALIZING
            }
        }

        private fun setStateReady() {
            synchronized(initLock) {
                initState = InitState.READY
                // Wakes any threads blocked in `wait` on `initLock` so they can see `READY`.
                initLock.notifyAll()
            }
            if (listener != null) {
                mainHandler.post { listener }
            }
        }

        /**
         * Heights come from integer resources converted to pixels. Widths are height × 1.3,
         * truncated, and small thumbnails are square. Example: regular 100, small 50, large 200
         * give "130x100,50x50,260x200".
         */
        private fun buildThumbnailSizes(context: Context): Pair<String, String> {
            val regularThumbnailHeight = DisplayUtils.dpToPx(context, context.resources.getInteger(R.integer.regular_thumbnail_height))
            val smallThumbnailHeight = DisplayUtils.dpToPx(context, context.resources.getInteger(R.integer.small_thumbnail_height))
            val largeThumbnailHeight = DisplayUtils.dpToPx(context, context.resources.getInteger(R.integer.large_thumbnail_height))
            val smallLogoHeight = DisplayUtils.dpToPx(context, context.resources.getInteger(R.integer.small_logo_height))
            val regularLogoHeight = DisplayUtils.dpToPx(context, context.resources.getInteger(R.integer.regular_logo_height))

            val thumbnails = String.format("%sx%s,%sx%s,%sx%s", (regularThumbnailHeight * 1.3).toInt(), regularThumbnailHeight,
                    smallThumbnailHeight, smallThumbnailHeight, (largeThumbnailHeight * 1.3).toInt(), largeThumbnailHeight)

            // Logo sizes carry only a height after the "x". For example, heights 20 and 30 give
            // "x20,x30".
            return Pair(thumbnails, String.format("x%s,x%s", smallLogoHeight, regularLogoHeight))
        }

        /**
         * Get the current stored configuration for DoublePlay
         * @return DPConfiguration
         */
        fun getConfig(): DPConfiguration{
            // Throws if called before `initialize` has assigned `dpConfiguration`.
            return getInstance().dpConfiguration
        }

        val isInitialized: Boolean
            get() {
                // True only after `setStateReady`, and briefly false again while a repeat
                // `initialize` runs.
                synchronized(initLock) { return initState == InitState.READY }
            }

        /**
         * Both flags are only ever set to true, so each one-time step runs at most once per
         * process after it succeeds.
         */
        private var configLoaded: Boolean = false
        private var sdkInitialized: Boolean = false
    }
}
