/*
 * Holds the JSON "Email" flag, which is null when the key is absent.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class SetEmailData (
        @SerializedName("Email")
        val isEmailSet: Boolean?
)
