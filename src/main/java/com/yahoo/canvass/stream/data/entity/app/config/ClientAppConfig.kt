/*
 * Holds client app settings read by Gson, which can be overwritten from another parsed instance or
 * reset to defaults. setClientAppConfig copies each serialized field and sets the updated flag.
 * setupDefaultClientAppConfig resets polling and the three allow flags and clears that flag.
 * hasClientAppConfigUpdated tells whether a copy has been applied since the last reset.
 */
package com.yahoo.canvass.stream.data.entity.app.config

import com.google.gson.annotations.SerializedName

class ClientAppConfig {
    companion object {
        private const val DEFAULT_POLLING_INTERVAL_IN_SECONDS = 3
        private const val DEFAULT_ALLOW_INPUT_TYPES = true
    }

    /**
     * The getter turns zero or negative values into 3 seconds, so an absent JSON field reads as 3.
     */
    @SerializedName("pollingIntervalSeconds")
    var pollingIntervalInSeconds: Int = 0
        get() = if (field > 0) field else DEFAULT_POLLING_INTERVAL_IN_SECONDS

    @SerializedName("allowImage")
    var isAllowImage: Boolean = true
        private set

    @SerializedName("allowAnimatedGIF")
    var isAllowAnimatedGif: Boolean = true
        private set

    @SerializedName("allowSmartlinks")
    var isAllowSmartLinks: Boolean = true
        private set

    @SerializedName("namespaces")
    var namespaces: List<String>? = null
        private set

    @SerializedName("primaryNamespace")
    var primaryNamespace: String? = null
        private set

    @SerializedName("notificationIntervalSeconds")
    var notificationIntervalInSeconds: Int = 0
        private set

    @SerializedName("allowedUserLabels")
    var allowedUserLabels: List<String>? = null
        private set

    private var hasClientAppConfigUpdated: Boolean = false

    fun setClientAppConfig(clientAppConfig: ClientAppConfig) {
        // The copy goes through the source's getter, so a source value of 0 arrives here as 3.
        this.pollingIntervalInSeconds = clientAppConfig.pollingIntervalInSeconds
        this.isAllowImage = clientAppConfig.isAllowImage
        this.isAllowAnimatedGif = clientAppConfig.isAllowAnimatedGif
        this.isAllowSmartLinks = clientAppConfig.isAllowSmartLinks
        this.namespaces = clientAppConfig.namespaces
        this.primaryNamespace = clientAppConfig.primaryNamespace
        this.notificationIntervalInSeconds = clientAppConfig.notificationIntervalInSeconds
        this.allowedUserLabels = clientAppConfig.allowedUserLabels
        hasClientAppConfigUpdated = true
    }

    fun setupDefaultClientAppConfig() {
        this.pollingIntervalInSeconds = DEFAULT_POLLING_INTERVAL_IN_SECONDS
        // DEFAULT_ALLOW_INPUT_TYPES is true, so the negation turns image, GIF and smart-link input
        // off after a reset.
        this.isAllowImage = !DEFAULT_ALLOW_INPUT_TYPES
        this.isAllowAnimatedGif = !DEFAULT_ALLOW_INPUT_TYPES
        this.isAllowSmartLinks = !DEFAULT_ALLOW_INPUT_TYPES
        // Namespaces, primary namespace, notification interval and allowed labels keep whatever
        // values they already had.
        hasClientAppConfigUpdated = false
    }

    fun hasClientAppConfigUpdated(): Boolean {
        return hasClientAppConfigUpdated
    }
}
