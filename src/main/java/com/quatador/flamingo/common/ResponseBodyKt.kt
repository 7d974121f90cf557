/*
 * Buffers the entire body, then decodes a clone of the buffer as UTF-8, leaving the body
 * unconsumed.
 */
package com.quatador.flamingo.common

import java.nio.charset.StandardCharsets
import okhttp3.ResponseBody

fun ResponseBody.copyString(): String {
    val source = this.source()
    source?.request(Long.MAX_VALUE)
    return this.source()?.buffer()?.clone()?.readString(StandardCharsets.UTF_8) ?: ""
}
