/*
 * Gathers the stream's settings into one DPConfiguration, which is made through its nested
 * Builder. The Builder starts every field at a default value. Each fluent setter uses apply, so it
 * returns the same builder for chaining. build copies the values held at that moment into the
 * constructor. Nested objects such as the network, video and ads configurations are passed by
 * reference, so two configurations built from one builder share them.
 */
package com.quatador.doubleplay.config

import android.content.Context
import com.quatador.doubleplay.article.config.ArticleConfiguration
import com.quatador.doubleplay.muxer.config.AdsConfiguration
import com.quatador.doubleplay.muxer.config.NetworkConfiguration
import com.quatador.doubleplay.muxer.interfaces.Keyed

/**
 * The constructor is internal, so code outside the module cannot call it directly. As a data
 * class, equals and hashCode cover all twenty-six properties, including the Context. The var
 * properties can still be reassigned after building.
 */
data class DPConfiguration @JvmOverloads internal constructor(
        val context: Context,
        val streamType: Int,
        val fetchQuantity: Int,
        val enableMySave: Boolean,
        val enableTopicPreference: Boolean,
        val flurryApiKey: String,
        val enableFlurry: Boolean,
        val sponsorMomentPlacementConfig: SMAdPlacementConfigWrapper?,
        val shouldShowCustomHeaderLabels: Boolean,
        val enableAutoPlay: Boolean,
        val forceRefreshOnStart: Boolean,
        val enableGoToTop: Boolean,
        val heartIconEnabled: Boolean,
        val hideMailShareIcon: Boolean,
        val networkConfiguration: NetworkConfiguration,
        var videoConfiguration: VideoConfiguration,
        var canvassConfiguration: CanvassConfiguration?,
        val disableAccountSDK: Boolean,
        val autoRefresh: Int,
        val defaultLocaleEnabled: Boolean,
        val showLoadingAnimationOnStart: Boolean,
        val authProvider: Keyed?,
        var adsConfiguration: AdsConfiguration,
        var openVideosInLightBox: Boolean,
        var articleConfiguration: ArticleConfiguration?,
        var enablePublisherLogoInStream: Boolean) {

    /**
     * The Builder's constructor is internal too. Its internal fields that have no fluent setter
     * can be changed only from inside the module.
     */
    class Builder internal constructor() {
        internal var context: Context? = null
        internal var streamType: Int = 0
        /**
         * Ten items per fetch by default; Builder offers no fluent setter for this value.
         */
        internal var fetchQuantity = 10
        internal var enableMySave = true
        internal var enableTopicPreference = true
        internal var flurryApiKey = ""
        internal var enableFlurry: Boolean = false
        internal var sponsorMomentPlacementConfig: SMAdPlacementConfigWrapper? = null
        internal var shouldShowCustomHeaderLabels = false
        internal var enableAutoPlay: Boolean = false
        internal var forceRefreshOnStart = false
        internal var enableGoToTop = false
        internal var heartIconEnabled: Boolean = false
        internal var hideMailShareIcon: Boolean = false
        /**
         * Each builder creates its own default NetworkConfiguration and VideoConfiguration
         * instances. build hands these over as they are unless networkConfig or videoConfig
         * replaced them.
         */
        internal var networkConfiguration: NetworkConfiguration = NetworkConfiguration()
        internal var videoConfiguration: VideoConfiguration = VideoConfiguration()
        internal var canvassConfiguration: CanvassConfiguration? = null
        internal var disableAccountSDK: Boolean = false
        /**
         * Public vars, unlike the internal ones, can be assigned directly by callers.
         * openVideosInLightBox and enablePublisherLogoInStream have no fluent setter, so direct
         * assignment is the only way to change them from outside the module.
         */
        public var adsConfiguration: AdsConfiguration = AdsConfiguration()
        public var openVideosInLightBox: Boolean = true

        /**
         * Refresh interval in seconds, 300 by default.
         */
        internal var autoRefresh: Int = 300

        internal var defaultLocaleEnabled: Boolean = false
        internal var showLoadingAnimationOnStart: Boolean = true
        internal var authProvider: Keyed? = null
        public var articleConfiguration: ArticleConfiguration? = null
        public var enablePublisherLogoInStream: Boolean = false

        /**
         * Pull to refresh, infinite scroll and the article view are always on in this stream; the
         * host's choices are kept here only.
         */
        internal var enablePullToRefresh: Boolean = true
        internal var enableInfiniteScroll: Boolean = true
        internal var enableArticleView: Boolean = true
        /**
         * When off, the stream never reloads by itself (autoRefresh 0); when on, it reloads every
         * refreshIntervalSeconds.
         */
        internal var enableAutoRefresh: Boolean = true

        /**
         * Keeps a reference to the given Context, which build passes straight into the
         * configuration.
         */
        fun context(context: Context) = apply { this.context = context }
        fun networkConfig(networkConfiguration: NetworkConfiguration) = apply { this.networkConfiguration = networkConfiguration }
        fun videoConfig(videoConfiguration: VideoConfiguration) = apply { this.videoConfiguration = videoConfiguration }
        fun enablePullToRefresh(enabled: Boolean) = apply { this.enablePullToRefresh = enabled }
        /**
         * Example: refreshIntervalSeconds(60) stores 60 and build passes 60. After
         * enableAutoRefresh(false), build passes 0, but 60 stays stored here and is used again if
         * auto refresh is turned back on.
         */
        fun refreshIntervalSeconds(seconds: Int) = apply { this.autoRefresh = seconds }
        fun enableInfiniteScroll(enabled: Boolean) = apply { this.enableInfiniteScroll = enabled }
        fun enableAutoRefresh(enabled: Boolean) = apply { this.enableAutoRefresh = enabled }
        fun adsConfiguration(adsConfiguration: AdsConfiguration) = apply { this.adsConfiguration = adsConfiguration }
        fun articleConfiguration(articleConfiguration: ArticleConfiguration?) = apply { this.articleConfiguration = articleConfiguration }
        fun enableArticleView(enabled: Boolean) = apply { this.enableArticleView = enabled }

        /**
         * The context must have been set; build throws NullPointerException otherwise.
         */
        fun build(): DPConfiguration = DPConfiguration(
                context!!,
                streamType, fetchQuantity, enableMySave, enableTopicPreference, flurryApiKey,
                enableFlurry, sponsorMomentPlacementConfig, shouldShowCustomHeaderLabels,
                enableAutoPlay, forceRefreshOnStart, enableGoToTop, heartIconEnabled,
                hideMailShareIcon, networkConfiguration, videoConfiguration, canvassConfiguration,
                disableAccountSDK, if (enableAutoRefresh) autoRefresh else 0, defaultLocaleEnabled,
                showLoadingAnimationOnStart, authProvider, adsConfiguration, openVideosInLightBox,
                articleConfiguration, enablePublisherLogoInStream)

    }
}
