/*
 * Gson wrapper for the email string, which is null when the reply leaves it out.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class GetEmailData(
    @SerializedName("Email") val email: String?
)
