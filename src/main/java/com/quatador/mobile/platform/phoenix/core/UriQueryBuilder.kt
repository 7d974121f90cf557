package com.quatador.mobile.platform.phoenix.core

import android.net.Uri

/**
 * Goes through each entry of |map| and appends the key - value pair
 * to this builder. Null or empty values are ignored.
 */
fun Uri.Builder.appendQueryParameters(map: Map<String, String?>) {
    // For example, {"a" to "1", "b" to ""} appends only a=1; parameters follow the map's iteration
    // order.
    map.entries.forEach {
        val value = it.value
        if (!value.isNullOrEmpty()) {
            appendQueryParameter(it.key, it.value)
        }
    }
}
