/*
 * Gson model of the data object in the isNewUser response.
 */
package com.quatador.flamingo.repositories.invitefriends.remote

import com.google.gson.annotations.SerializedName

data class NewUserData(
    @SerializedName("isNewUser") val isNewUser: Boolean
)
