/*
 * Gson model that holds the crumb string read from the JSON key "Crumb".
 */
package com.quatador.flamingo.repositories.account.crumb.model

import com.google.gson.annotations.SerializedName

data class Crumb(
    @SerializedName("Crumb")
    val crumb: String?
)
