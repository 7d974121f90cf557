/*
 * Gson wrapper that reads the showsList key into a typed stream.
 */
package com.quatador.flamingo.repositories.show.remote

import com.google.gson.annotations.SerializedName

internal data class ShowList<T: Any>(@SerializedName("showsList") val showsList: StreamData<T>)
