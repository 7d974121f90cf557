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
         * A new formatter at each read, as SimpleDateFormat is not safe to share between threads
         * (two loads parse at once). It uses the device's default locale and time zone, so the
         * same string can give different milliseconds on different devices.
         */
        internal val dateFormat get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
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
