package com.quatador.flamingo.repositories.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class StringToLongDateDeserializer : JsonDeserializer<Long> {

    companion object {
        /**
         * This one formatter is shared by every instance. It uses the device's default locale and
         * time zone, so the same string can give different milliseconds on different devices.
         */
        internal val dateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault())
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Long? {
        val dateString = json.asString

        // A string that does not parse gives null instead of throwing, so the owning response
        // treats the field as missing.
        return try {
            val date = dateFormat.parse(dateString)
            date.time
        } catch (exception: ParseException) {
            null
        }

    }
}
