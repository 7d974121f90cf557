/*
 * Parses a JSON string into an instance of the given class with Gson, returning null for null or
 * empty input and wrapping every parse failure in a RuntimeException.
 */
package com.quatador.doubleplay.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import java.io.IOException
import java.io.StringReader

class JsonParser {

    companion object {
        /**
         * Length threshold in characters, 1,048,576, above which the string is read through a
         * JsonReader.
         */
        private var maxLength = 1024 * 1024

        fun <T> fromJson(json: String?, dataClassType: Class<T>): T? {
            if (TextUtils.isEmpty(json)) {
                return null
            }
            var stringReader: StringReader? = null
            var reader: JsonReader? = null
            val gson = Gson()

            try {
                if (json == null) {
                    return null
                }
                // large payloads are streamed instead of parsed from a single string
                if (json.length > maxLength) {
                    stringReader = StringReader(json)
                    reader = JsonReader(stringReader)
                    return gson.fromJson(reader, dataClassType)
                }
                return gson.fromJson(json, dataClassType)
            } catch (e: OutOfMemoryError) {
                // An OutOfMemoryError is turned into a RuntimeException carrying the input length,
                // after a garbage collection is requested.
                val msg = "Exception parcing NCP response, OutOfMemoryError, size " +
                        (json?.length ?: "null string")
                System.gc()
                throw RuntimeException(msg)
            } catch (e: Exception) {
                throw RuntimeException(e)
            } finally {
                // The readers exist only on the streaming path, so for shorter input this cleanup
                // does nothing.
                if (reader != null) {
                    try {
                        reader.close()
                    } catch (ignored: IOException) {
                    }
                }
                if (stringReader != null) {
                    stringReader.close()
                }
            }
        }
    }
}
