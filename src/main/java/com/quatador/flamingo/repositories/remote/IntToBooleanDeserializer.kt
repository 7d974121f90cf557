/*
 * Gson adapter that reads a JSON number as a Boolean: 0 gives false, 1 gives true, and any other
 * integer gives null, which leaves the field unset.
 */
package com.quatador.flamingo.repositories.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class IntToBooleanDeserializer : JsonDeserializer<Boolean> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Boolean? {
        return when (json.asInt) {
            0 -> false
            1 -> true
            else -> null
        }

    }

}
