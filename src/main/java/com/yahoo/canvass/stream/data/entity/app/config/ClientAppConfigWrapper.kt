/*
 * Gson wrapper whose "config" object holds the client app config, or null.
 */
package com.yahoo.canvass.stream.data.entity.app.config

import com.google.gson.annotations.SerializedName

data class ClientAppConfigWrapper(
        @field:SerializedName("config")
        val clientAppConfig: ClientAppConfig? = null)
