/*
 * Builds one adapter per Gson that reads the whole JSON tree first and looks the type name up
 * among delegate adapters for the registered subtypes. On write, it uses the adapter of the
 * value's runtime class.
 */
package com.quatador.doubleplay.data.common.adapter

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads a value declared as baseType into the subtype named by its typeField (for example
 * "type": "story"), and writes each subtype with its own fields. An unknown type name fails.
 */
class PolymorphicTypeAdapterFactory<T> private constructor(private val baseType: Class<T>,
                                                           private val typeField: String) : TypeAdapterFactory {

    /**
     * Registering a name again replaces the earlier subtype.
     */
    private val subtypesByName = LinkedHashMap<String, Class<out T>>()

    fun registerSubtype(subtype: Class<out T>, name: String): PolymorphicTypeAdapterFactory<T> {
        subtypesByName[name] = subtype
        return this
    }

    override fun <R> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R>? {
        // Handles only the exact base class; returning null lets Gson try its other factories.
        if (type.rawType != baseType) {
            return null
        }
        val elementAdapter = gson.getAdapter(JsonElement::class.java)
        // Built from the subtypes registered so far; getDelegateAdapter skips this factory, so
        // subtypes don't loop back here.
        val delegates = subtypesByName.mapValues { gson.getDelegateAdapter(this, TypeToken.get(it.value)) }
        return object : TypeAdapter<R>() {
            override fun read(reader: JsonReader): R? {
                val element = elementAdapter.read(reader)
                if (element == null || element.isJsonNull) {
                    return null
                }
                // A missing field gives null, which matches no delegate and throws below; a
                // non-object element throws in asJsonObject.
                val name = element.asJsonObject.get(typeField)?.asString
                val delegate = delegates[name]
                        ?: throw JsonParseException("cannot read $baseType with $typeField $name")
                @Suppress("UNCHECKED_CAST")
                return delegate.fromJsonTree(element) as R
            }

            override fun write(out: JsonWriter, value: R?) {
                if (value == null) {
                    out.nullValue()
                    return
                }
                // Writes only what the subtype's own adapter writes, so typeField appears only if
                // the subtype has such a field.
                @Suppress("UNCHECKED_CAST")
                val delegate = gson.getDelegateAdapter(this@PolymorphicTypeAdapterFactory,
                        TypeToken.get(value!!::class.java)) as TypeAdapter<Any>
                delegate.write(out, value)
            }
        }.nullSafe()
    }

    companion object {
        fun <T> of(baseType: Class<T>, typeField: String): PolymorphicTypeAdapterFactory<T> =
                PolymorphicTypeAdapterFactory(baseType, typeField)
    }
}
