/*
 * Wraps the response's dropList field in a generic stream container.
 */
package com.quatador.flamingo.repositories.drop.remote

import com.google.gson.annotations.SerializedName

data class DropList < T > (
    @SerializedName("dropList")
    val dropList: DropStreamData<T>?
)
