/*
 * A Gson factory that answers only for the exact base class and builds one adapter per create
 * call. That adapter reads the label field to pick a registered delegate, and when writing it puts
 * the label field ahead of the delegate's fields. Subtypes must be registered before Gson first
 * asks for the base type, since create copies the maps into delegate lookups at that point and
 * Gson caches the adapter.
 */
package com.quatador.flamingo.common

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.Streams
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads and writes subtypes of [baseType] by a label held in the JSON field [typeFieldName]
 * ("POLL" -> PollResponse and so on). A label that is not registered fails the parse.
 */
class RuntimeTypeAdapterFactory<T> private constructor(
    private val baseType: Class<*>,
    private val typeFieldName: String
) : TypeAdapterFactory {

    /**
     * Kept as exact inverses of each other by registerSubtype.
     */
    private val labelToSubtype = LinkedHashMap<String, Class<*>>()
    private val subtypeToLabel = LinkedHashMap<Class<*>, String>()

    fun registerSubtype(type: Class<out T>, label: String): RuntimeTypeAdapterFactory<T> {
        // Both checks are needed to keep the maps inverse. A repeated class or label throws
        // IllegalArgumentException and leaves both maps unchanged.
        require(!subtypeToLabel.containsKey(type) && !labelToSubtype.containsKey(label)) { "types and labels must be unique" }
        labelToSubtype[label] = type
        subtypeToLabel[type] = label
        return this
    }

    override fun <R> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R>? {
        // Compared by class identity, so a request for a subtype, or for a subclass of the base,
        // gets null here and falls through to other factories.
        if (type.rawType != baseType) {
            return null
        }
        // getDelegateAdapter skips this factory, so each subtype's adapter comes from the rest of
        // Gson and cannot loop back here.
        val labelToDelegate = labelToSubtype.mapValues { (_, subtype) -> gson.getDelegateAdapter(this, TypeToken.get(subtype)) }
        val subtypeToDelegate = subtypeToLabel.keys.associateWith { subtype -> gson.getDelegateAdapter(this, TypeToken.get(subtype)) }

        return object : TypeAdapter<R>() {
            override fun read(reader: JsonReader): R {
                val element = Streams.parse(reader)
                val labelElement = element.asJsonObject.get(typeFieldName)
                    ?: throw JsonParseException("cannot deserialize $baseType because it does not define a field named $typeFieldName")
                // The label must be a JSON primitive. The whole element, label field included, is
                // passed on to the delegate.
                val label = labelElement.asString
                val delegate = labelToDelegate[label]
                    ?: throw JsonParseException("cannot deserialize $baseType subtype named $label; did you forget to register a subtype?")
                @Suppress("UNCHECKED_CAST")
                return delegate.fromJsonTree(element) as R
            }

            override fun write(out: JsonWriter, value: R) {
                // Looks up the exact runtime class, so an instance of a subclass of a registered
                // subtype is not found and throws below.
                val srcType = (value as Any).javaClass
                val label = subtypeToLabel[srcType]
                @Suppress("UNCHECKED_CAST")
                val delegate = subtypeToDelegate[srcType] as TypeAdapter<R>?
                    ?: throw JsonParseException("cannot serialize ${srcType.name}; did you forget to register a subtype?")
                val jsonObject = delegate.toJsonTree(value).asJsonObject
                // Building a new object puts the label first and drops any delegate field with the
                // same name, so the written label always comes from the registration.
                val clone = JsonObject()
                clone.add(typeFieldName, JsonPrimitive(label))
                for ((key, element: JsonElement) in jsonObject.entrySet()) {
                    if (key != typeFieldName) clone.add(key, element)
                }
                Streams.write(clone, out)
            }
        }.nullSafe()
    }

    companion object {
        fun <T> of(baseType: Class<T>, typeFieldName: String): RuntimeTypeAdapterFactory<T> =
            RuntimeTypeAdapterFactory(baseType, typeFieldName)
    }
}
