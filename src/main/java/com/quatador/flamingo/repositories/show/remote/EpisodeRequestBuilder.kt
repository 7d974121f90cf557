package com.quatador.flamingo.repositories.show.remote

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.quatador.flamingo.repositories.UrlEncoder

/**
 * Helper class that makes JSON serialization/url encoding for content API request easier.
 */
data class EpisodeRequestBuilder(private val query: String,
                                 private val variablesListName: String? = null) {

    /**
     * Values keep the order they were added in and are sent as one JSON array.
     */
    private val variables = JsonArray()

    /**
     * Returns this so calls can be chained before build().
     */
    fun addVariable(value: String): EpisodeRequestBuilder {
        val node =  if (value == null) {
            JsonNull.INSTANCE
        } else {
            JsonPrimitive(value)
        }
        variables.add(node)
        return this
    }

    /**
     * Builds request params
     */
    fun build(): Map<String, String> {
        val requestParams = mutableMapOf<String, String>()

        // The query is always sent under "uuids".
        requestParams["uuids"] = query

        // With no list name, added variables are left out of the params.
        if (variablesListName != null) {
            // encode the url as we have a special character "[" in it
            requestParams[variablesListName] = UrlEncoder.encode(variables.toString())
        }

        return requestParams
    }
}
