package com.quatador.flamingo.repositories.points

import com.google.gson.JsonObject
import com.quatador.flamingo.repositories.UrlEncoder

/**
 * Builds the query map for endpoints that take a GraphQL query and,
 * when [variablesMapName] is set, a url-encoded "variables" JSON object
 * wrapping the added variables under that name.
 */
data class EarnRequestBuilder(
    private val query: String,
    private val variablesMapName: String? = null
) {

    private val variables = JsonObject()

    fun addVariable(name: String, value: String?) = apply {
        // Adding the same name again replaces the earlier value. A null value is stored as JSON
        // null.
        variables.addProperty(name, value)
    }

    fun addNonNullVariable(name: String, value: String) = addVariable(name, value)

    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["query"] = query
        // Without variablesMapName, any added variables are never sent.
        if (variablesMapName != null) {
            val json = buildVariables().toString()
            map["variables"] = UrlEncoder.encode(json)
        }
        return map
    }

    /**
     * With query "q", name "input" and addVariable("id", "7"), toMap gives query=q and
     * variables=url-encoded {"input":{"id":"7"}}.
     */
    private fun buildVariables() = JsonObject().apply {
        add(variablesMapName, variables)
    }
}
